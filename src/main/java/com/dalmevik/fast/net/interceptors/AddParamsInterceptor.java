/*
 * Adds shared parameters from RetrofitProcessor to each outgoing request before passing it down
 * the OkHttp chain. GET requests get them as URL query parameters. Other requests get them only
 * when their body is a form body, which is rebuilt with the shared fields first and the original
 * fields after. Any other body is sent unchanged.
 */
package com.dalmevik.fast.net.interceptors;

import android.text.TextUtils;

import com.dalmevik.fast.net.processor.RetrofitProcessor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公用参数拦截器
 *
 */
public class AddParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // A null map is treated as empty, so the request proceeds with nothing added.
        Map<String, String> paramsMap = RetrofitProcessor.getCommonParams();
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        Request.Builder requestBuilder = originalRequest.newBuilder();
        if ("GET".equalsIgnoreCase(originalRequest.method())) {
            HttpUrl.Builder httpUrlBuilder = originalRequest.url().newBuilder();
            for (String key : paramsMap.keySet()) {
                // Entries with an empty key or value are skipped. Existing query parameters stay
                // and the shared ones are appended, so /a?x=1 with {token: abc} becomes
                // /a?x=1&token=abc. A key already present is sent twice.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramsMap.get(key))) {
                    // addEncodedQueryParameter(key, 值)：添加的是什么，获取的就是什么
                    // addQueryParameter(key, 值)：需要字符串格式的值，内部会对其编码，获取URL时会查看到URLEncoder编码后的结果
                    httpUrlBuilder.addQueryParameter(key, paramsMap.get(key));
                }
            }
            requestBuilder.url(httpUrlBuilder.build());
        } else {
            if (originalRequest.body() instanceof FormBody) {
                //建立一个新的body
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                //追加添加的key-value 到新的body中
                for (String key : paramsMap.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(paramsMap.get(key))) {
                        bodyBuilder.add(key, Objects.requireNonNull(paramsMap.get(key)));
                    }
                }

                //追加原有的key-value 到新的body中
                FormBody formBody = (FormBody) originalRequest.body();
                int size = formBody != null ? formBody.size() : 0;
                for (int i = 0; i < size; i++) {
                    bodyBuilder.add(formBody.name(i), formBody.value(i));
                }
                //设置Body
                requestBuilder.method(originalRequest.method(), bodyBuilder.build());
            }
        }
        return chain.proceed(requestBuilder.build());
    }
}
