/*
 * Turns RxJava observer callbacks into one onResult call for subclasses. Each emitted item is
 * reported as a success. Any error is sorted into an exception-type code, paired with a
 * user-facing message and reported as a failure with a null response. Completion disposes the
 * observer.
 */
package com.dalmevik.fast.net.processor;

import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 基础观察者
 */
abstract class BaseDisObserver<T> extends DisposableObserver<T> {
    /**
     * 请求结束回调
     */
    public abstract void onResult(boolean isSuccess, T response, ResponseThrowable error);

    @Override
    public void onNext(T response) {
        // Called once per emitted item, so a stream that emits several items reports several
        // successes.
        onResult(true, response, null);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Checks run in order and the first match wins: a SocketTimeoutException is an
        // InterruptedIOException, so it is reported as CONNECT_TIMEOUT. Anything unmatched becomes
        // UNKNOWN_ERROR.
        if (e instanceof HttpException) {
            // HTTP错误
            onException(ZExceptionType.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // 连接错误
            onException(ZExceptionType.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            // 连接超时
            onException(ZExceptionType.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // 解析错误
            onException(ZExceptionType.PARSE_ERROR);
        } else if (e instanceof SSLException) {
            onException(ZExceptionType.CONNECT_TIMEOUT);
        } else {
            onException(ZExceptionType.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onComplete() {
        // Releases the subscription once the stream finishes.
        if (!isDisposed()) {
            dispose();
        }
    }

    /**
     * 请求异常
     */
    private void onException(int exceptionCode) {
        ResponseThrowable error;
        // Any code without its own case, including UNKNOWN_ERROR, falls to the generic default
        // message. The code itself is still kept on the ResponseThrowable.
        switch (exceptionCode) {
            case ZExceptionType.BAD_NETWORK:
                error = new ResponseThrowable(exceptionCode, "连接异常，请稍候重试");
                break;
            case ZExceptionType.CONNECT_ERROR:
                error = new ResponseThrowable(exceptionCode, "连接失败，请稍候重试");
                break;
            case ZExceptionType.CONNECT_TIMEOUT:
                error = new ResponseThrowable(exceptionCode, "网络中断，请检查您的网络状态");
                break;
            case ZExceptionType.PARSE_ERROR:
                error = new ResponseThrowable(exceptionCode, "数据异常，请稍候重试");
                break;
            default:
                error = new ResponseThrowable(exceptionCode, "未知错误，请稍候重试");
                break;
        }
        onResult(false, null, error);
    }
}
