/*
 * Base holder for the settings of one HTTP request, which a request processor reads through these
 * getters; a subclass builder fills in the values.
 */
package com.dalmevik.fast.net.config;

import android.content.Context;

import com.dalmevik.fast.net.ResultBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Http请求的配置参数
 */
public class HttpConfig {

    /**
     * Lowercase tags that are compared against the configured method to choose which processor
     * call runs.
     */
    interface Method {
        String GET = "get";
        String FORM = "form";
        String POST = "post";
        String PUT = "put";
        String PATCH = "patch";
        String DELETE = "delete";

        String UPLOAD = "upload";
        String DOWNLOAD = "download";
    }

    /**
     * RetrofitConfig declares private fields with these same names and overrides the getters to
     * return its own copies.
     */
    protected Context context;
    protected String method;
    protected String host;
    protected String url;
    protected Map<String, String> params;
    protected String downloadPath;
    protected String fileName; // 下载文件时，存入本地的文件名
    protected Type type;
    /**
     * Raw type; getCallback casts it, unchecked, to the caller's T.
     */
    protected ResultBack callback;
    protected boolean isLoggable;

    public Context getContext() {
        return context;
    }

    public String getMethod() {
        return method;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public <T> ResultBack<T> getCallback() {
        return callback;
    }

    public Type getType() {
        return type;
    }

    public boolean isLoggable() {
        return isLoggable;
    }
}
