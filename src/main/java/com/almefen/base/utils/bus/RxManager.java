/*
 * Wraps RxBus for one owner. on registers a tag, subscribes the consumer on the Android main
 * thread, and keeps both the tag's observable and the subscription. clear disposes every kept
 * subscription and unregisters each kept observable from the bus. Errors that reach a subscription
 * are only printed.
 */
package com.almefen.base.utils.bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 描    述：自定义观察者模式管理类，简化 RxBus 类的操作
 */
public class RxManager {

    private RxBus mRxBus = RxBus.getInstance();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // 保存订阅观察者，便于解注册
    private Map<String, Observable<?>> mObservableMap = new HashMap<>();

    public <T> void on(String tag, Consumer<T> consumer) {
        Observable<T> observable = mRxBus.register(tag);
        // The map is keyed by tag, so a second on with the same tag replaces the first entry, and
        // clear then unregisters only the later observable.
        mObservableMap.put(tag, observable);
        mCompositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void add(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void clear() {
        // Unlike clear, dispose leaves the composite disposed, so anything added afterwards,
        // including by a later on, is disposed at once.
        mCompositeDisposable.dispose();
        // 解注册
        for (Map.Entry<String, Observable<?>> entry : mObservableMap.entrySet()) {
            mRxBus.unRegister(entry.getKey(), entry.getValue());
        }
    }
}
