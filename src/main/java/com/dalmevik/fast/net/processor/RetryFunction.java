/*
 * Decides, for each error from a retryWhen stream, whether to try again: while the running count
 * stays within maxRetries it emits a timer that triggers resubscription after retryDelayMillis,
 * and after that it re-emits the error.
 */
package com.dalmevik.fast.net.processor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

// 在重试次数内延迟后重试,超过次数则抛出错误
class RetryFunction implements Function<Throwable, ObservableSource<?>> {

    int retryCount;
    final int maxRetries;
    final int retryDelayMillis;
    final RetrofitProcessor processor;

    RetryFunction(RetrofitProcessor processor, int maxRetries, int retryDelayMillis) {
        this.processor = processor;
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Throwable throwable) {
        // Example: with maxRetries 2, errors one and two each wait and retry, and the third error
        // ends the stream.
        if (++retryCount <= maxRetries)
        {
            return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
        }

        return Observable.error(throwable);
    }
}
