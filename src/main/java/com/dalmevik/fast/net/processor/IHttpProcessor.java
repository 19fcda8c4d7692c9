package com.dalmevik.fast.net.processor;

import com.dalmevik.fast.net.config.HttpConfig;

import io.reactivex.disposables.Disposable;

/**
 * 顶层请求接口
 *
 */
public interface IHttpProcessor<T extends HttpConfig> {

    // get
    public void get(T t);

    // post
    public void post(T t);

    // put
    public void put(T t);

    // patch
    public void patch(T t);

    // delete
    public void delete(T t);

    // upload
    public void upload(T t);

    // download
    public Disposable download(T t);

    // form
    public void form(T t);
}
