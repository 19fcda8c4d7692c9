/*
 * Plugs fastjson into Retrofit in both directions. Response bodies are read as a string and parsed
 * into the declared type. Request values are serialised to JSON bytes and sent with a UTF-8 JSON
 * media type. Both methods accept every type, so Retrofit never reaches any converter factory
 * registered after this one.
 */
package com.dalmevik.fast.net.corverters.fastjson;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 使用fastjson转换请求体和返回数据,返回数据不是json时抛出JSONException
 */
public class FastJsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> {
            try {
                // string() reads the whole body into memory before parsing starts.
                return JSON.parseObject(value.string(), type);
            } finally {
                // The body is closed even when parsing throws.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(JSON.toJSONBytes(value), MEDIA_TYPE);
    }
}
