/*
 * Passes each request on unchanged and, when enabled, logs the request body's string form at info
 * level.
 */
package com.dalmevik.fast.net.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求响应 日志拦截器
 *
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * 是否开启日志打印
     */
    private boolean isLoggable = false;

    public LoggingInterceptor(boolean isLoggable) {
        this.isLoggable = isLoggable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The log line is written only after the response returns, so a request that throws in the
        // chain is never logged.
        Response response = chain.proceed(request);
        if (isLoggable && request.body() != null) {
            Log.i("RequestInterceptor", request.body().toString());
        }
        return response;
    }
}
