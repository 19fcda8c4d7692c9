/*
 * Callback for one request: a failure path, and a success path that may throw.
 */
package com.dalmevik.fast.net;

/**
 * 回调接口
 */
public abstract class ResultBack<T> {

    public abstract void onFailure(int errorCode, String errMsg);
    public abstract void onSuccess(T result) throws Exception;

}
