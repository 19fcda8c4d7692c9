/*
 * Routes messages by string tag to subjects held in one shared instance. register appends a new
 * PublishSubject to the tag's list and returns it. post calls onNext on each subject in that list,
 * and unRegister drops one subject or the whole tag. PublishSubject does not replay, so a
 * subscriber sees only messages posted after it subscribed.
 */
package com.almefen.base.utils.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描    述：自定义的观察者模式
 */
public class RxBus {

    private static RxBus mRxBus;

    private RxBus() {
    }

    public static RxBus getInstance() {
        // Checked twice: the outer test avoids locking once the instance exists, and the inner one
        // stops two threads that both saw null from each creating one.
        if (mRxBus == null) {
            synchronized (RxBus.class) {
                if (mRxBus == null) {
                    mRxBus = new RxBus();
                }
            }
        }
        return mRxBus;
    }

    // 保存所有订阅了事件
    private ConcurrentHashMap<String, List<Subject>> mSubjectMapper = new ConcurrentHashMap<>();

    // 注册事件订阅
    public <T> Observable<T> register(String tag) {
        List<Subject> subjectList = mSubjectMapper.get(tag);
        if (subjectList == null) {
            subjectList = new ArrayList<>();
            mSubjectMapper.put(tag, subjectList);
        }

        Subject<T> subject = PublishSubject.create();
        // Each call makes a fresh subject, so registering one tag twice gives two receivers, and
        // one post reaches both.
        subjectList.add(subject);
        return subject;
    }

    // 移除订阅事件
    public void unRegister(String tag) {
        List<Subject> subjectList = mSubjectMapper.get(tag);
        if (subjectList != null) {
            subjectList.clear();
            mSubjectMapper.remove(tag);
        }
    }

    // 移除事件订阅
    public void unRegister(String tag, Observable<?> observable) {
        if (observable == null) return;
        List<Subject> subjects = mSubjectMapper.get(tag);
        // Matches the exact Observable that register returned. The tag itself is dropped once its
        // last subject goes.
        if (!isEmpty(subjects) && subjects.contains(observable)) {
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                mSubjectMapper.remove(tag);
            }
        }
    }

    // 触发事件
    public void post(String tag, Object msg) {
        List<Subject> subjects = mSubjectMapper.get(tag);
        if (!isEmpty(subjects)) {
            for (Subject subject : subjects) {
                subject.onNext(msg);
            }
        }
    }

    private boolean isEmpty(Collection<Subject> collection) {
        return collection == null || collection.isEmpty();
    }
}
