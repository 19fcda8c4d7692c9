/*
 * Passes every request on with its URL rewritten by redirect, so a single system property can send
 * all traffic through this interceptor to another server.
 */
package com.dalmevik.fast.net.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 系统属性fast.net.server(如http://127.0.0.1:8080)设置时,把请求转到该服务器,原host作为路径的第一段;
 * 未设置时不改变请求
 */
public class ServerInterceptor implements Interceptor {

    public static final String SERVER = "fast.net.server";

    public static HttpUrl redirect(HttpUrl url) {
        String server = System.getProperty(SERVER);
        if (server == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException when the property is not a valid http or
        // https URL.
        HttpUrl target = HttpUrl.get(server);
        // A URL already aimed at the target host and port is returned unchanged, so a request is
        // never prefixed twice.
        if (url.host().equals(target.host()) && url.port() == target.port()) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .encodedPath("/" + url.host() + url.encodedPath()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(redirect(chain.request().url())).build());
    }
}
