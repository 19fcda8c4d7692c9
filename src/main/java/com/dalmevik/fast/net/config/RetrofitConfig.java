/*
 * Builds a per-request configuration through a fluent Builder and starts the request by passing
 * that configuration to an IHttpProcessor. The Builder writes straight into one RetrofitConfig.
 * start() reads the method tag set by get, post, upload or another verb call and invokes the
 * matching processor method with the whole config. Upload parts accumulate in one shared multipart
 * builder: files() and images() add parts at once, and start() adds the params and builds the body
 * only for uploads. Only download hands back a Disposable; the other paths return null.
 */
package com.dalmevik.fast.net.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalmevik.fast.net.ResultBack;
import com.dalmevik.fast.net.download.DownloadListener;
import com.dalmevik.fast.net.processor.IHttpProcessor;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitConfig extends HttpConfig {

    /**
     * These private fields shadow the same-named protected fields of HttpConfig; the builder fills
     * only these, and the overriding getters below read them.
     */
    private Context context;
    private String method;
    private String host;
    private String url;
    private Map<String, String> params;
    private String downloadPath;
    private String fileName; // 下载文件时，存入本地的文件名
    private Type type;
    private ResultBack callback;
    private boolean isLoggable;

    private Executor mExecutor; // 线程池
    private File[] files; // 上传的文件
    private long start; // 指定下载的开始点
    private long end; // 指定下载的结束点

    /**
     * Set only by buildRequestBody, which start() runs for uploads; null for every other method.
     */
    private RequestBody requestBody;
    private long delay; // 延时请求的时间
    private DownloadListener downloadListener; // 下载进度监听
    private boolean isCallbackOnMain; // 回调是否在主线程

    /**
     * Must be set before start(), which calls it without a null check.
     */
    private IHttpProcessor httpProcessor;
    private TimeUnit timeUnit; // 延时请求的时间单位
    private LifecycleTransformer mLifecycle; // RxJava 绑定生命周期

    private int connectTimeout; // 连接超时时间
    private int readTimeout; // 读取超时时间
    private int writeTimeout; // 写入超时时间
    private int retryTimes; // 请求失败的重试次数
    private int retryDelayMillis; // 重试的间隔时间
    /**
     * Collects upload parts across files(), images() and buildRequestBody(); each call adds to it
     * and none clears it.
     */
    private MultipartBody.Builder bodyBuilder;

    {
        // Defaults: 10 for each timeout, milliseconds as the delay unit, a multipart form builder,
        // and an empty HashMap so params can be added without a null check.
        connectTimeout = 10;
        readTimeout = 10;
        writeTimeout = 10;
        timeUnit = TimeUnit.MILLISECONDS;
        bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        params = new HashMap<>();
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getRetryDelayMillis() {
        return retryDelayMillis;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public File[] getFiles() {
        return files;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isCallbackOnMain() {
        return isCallbackOnMain;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * Unchecked: returns the stored transformer typed to whatever T the caller needs, or null if
     * none was bound.
     */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return mLifecycle;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDownloadPath() {
        return downloadPath;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public <T> ResultBack<T> getCallback() {
        return callback;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isLoggable() {
        return isLoggable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Every setter writes into this one config object, and start() passes that same object to
         * the processor.
         */
        private RetrofitConfig mConfig;

        public Builder() {
            mConfig = new RetrofitConfig();
        }

        public Builder with(Context context) {
            // Keeps only the application context, so the config does not hold the caller's own
            // context; a null argument throws here.
            mConfig.context = context.getApplicationContext();
            return this;
        }

        /**
         * Dispatches on the method tag with TextUtils.equals, which treats null against a tag as
         * unequal. If no verb call set a method, the tag is null, no branch matches, and the
         * request goes out as GET after a warning. Only the download branch returns the
         * processor's Disposable; every other branch returns null.
         */
        public Disposable start() {
            if (TextUtils.equals(mConfig.method, Method.GET)) {
                mConfig.httpProcessor.get(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.POST)) {
                mConfig.httpProcessor.post(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.FORM)) {
                mConfig.httpProcessor.form(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.PUT)) {
                mConfig.httpProcessor.put(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.PATCH)) {
                mConfig.httpProcessor.patch(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.DELETE)) {
                mConfig.httpProcessor.delete(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.DOWNLOAD)) {
                return mConfig.httpProcessor.download(mConfig);
            } else if (TextUtils.equals(mConfig.method, Method.UPLOAD)) {
                // Params are folded into the multipart body only here, just before the processor
                // reads getRequestBody().
                buildRequestBody();
                mConfig.httpProcessor.upload(mConfig);
            } else {
                Log.w(getClass().getSimpleName(), "Use default method(GET) to request.");
                mConfig.httpProcessor.get(mConfig);
            }
            return null;
        }

        /**
         * Later verb calls overwrite earlier ones, so the last of get, post, upload and the others
         * decides the method.
         */
        protected Builder method(String method) {
            mConfig.method = method;
            return this;
        }

        public Builder get(String url) {
            url(url);
            method(Method.GET);
            return this;
        }

        public Builder form(String url) {
            url(url);
            method(Method.FORM);
            return this;
        }

        public Builder post(String url) {
            url(url);
            method(Method.POST);
            return this;
        }

        public Builder put(String url) {
            url(url);
            method(Method.PUT);
            return this;
        }

        public Builder patch(String url) {
            url(url);
            method(Method.PATCH);
            return this;
        }

        public Builder delete(String url) {
            url(url);
            method(Method.DELETE);
            return this;
        }

        public Builder upload(String url) {
            url(url);
            method(Method.UPLOAD);
            return this;
        }

        public Builder download(String url) {
            url(url);
            method(Method.DOWNLOAD);
            return this;
        }

        public Builder downloadListener(DownloadListener downloadListener) {
            mConfig.downloadListener = downloadListener;
            return this;
        }

        public Builder downloadPath(String downloadPath) {
            mConfig.downloadPath = downloadPath;
            return this;
        }

        public Builder fileName(String fileName) {
            mConfig.fileName = fileName;
            return this;
        }

        public Builder host(String host) {
            mConfig.host = host;
            return this;
        }

        /**
         * 打印请求日志
         */
        public Builder setLog(boolean isLoggable) {
            mConfig.isLoggable = isLoggable;
            return this;
        }

        public Builder bindToLifecycle(LifecycleTransformer<?> lifecycle) {
            mConfig.mLifecycle = lifecycle;
            return this;
        }

        protected void url(String url) {
            mConfig.url = url;
        }

        /**
         * The unit given here replaces the millisecond default.
         */
        public Builder delay(long delay, TimeUnit timeUnit) {
            mConfig.delay = delay;
            mConfig.timeUnit = timeUnit;
            return this;
        }

        /**
         * Values that are null or empty are dropped, so addParam("page", "") stores nothing, and a
         * repeated key overwrites the earlier value. An empty key is only logged and does not stop
         * the put.
         */
        public Builder addParam(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                Log.e("HTTP_ERROR", "Map's key must not be null.");
            }
            if (!TextUtils.isEmpty(value)) {
                mConfig.params.put(key, value);
            }
            return this;
        }

        /**
         * Copies every entry, empty values included, and overwrites keys already present; a null
         * map is ignored.
         */
        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                mConfig.params.putAll(params);
            }
            return this;
        }

        public Builder httpProcessor(IHttpProcessor<?> iHttpProcessor) {
            mConfig.httpProcessor = iHttpProcessor;
            return this;
        }

        public Builder setParseType(Type type) {
            mConfig.type = type;
            return this;
        }

        public Builder callback(ResultBack<?> callback) {
            mConfig.callback = callback;
            return this;
        }

        /**
         * Sets the main-thread flag; a later callback() call replaces the callback but leaves the
         * flag true.
         */
        public <T> Builder callbackOnMain(ResultBack<T> callback) {
            mConfig.callback = callback;
            mConfig.isCallbackOnMain = true;
            return this;
        }

        /**
         * Stores both bounds as given for the processor to read.
         */
        public Builder range(long start, long end) {
            mConfig.start = start;
            mConfig.end = end;
            return this;
        }

        /**
         * Each file is added at once as an unnamed part, all with the media type parsed from type;
         * mConfig.files is replaced, but parts from earlier calls stay in bodyBuilder.
         */
        public Builder files(File[] files, String type) {
            mConfig.files = files;
            if (files != null) {
                for (File file : files) {
                    mConfig.bodyBuilder.addPart(RequestBody.create(file, MediaType.parse(type)));
                }
            }
            return this;
        }

        /**
         * 批量上传图片
         *
         * @param imageKey 上传到服务端的key
         * @param files    上传的图片文件数组
         */
        public Builder images(String imageKey, File[] files) {
            // Part names use the array index, and null entries are skipped without renumbering:
            // for key "img" and {a, null, b} the parts are img[0] and img[2].
            mConfig.files = files;
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i] == null) {
                        continue;
                    }
                    mConfig.bodyBuilder.addFormDataPart(imageKey + "[" + i + "]", files[i].getName(),
                            RequestBody.create(files[i], MediaType.parse("image/*")));
                }
            }
            return this;
        }

        /**
         * keySet() and values() of the same unmodified map iterate in matching order, so keys[i]
         * pairs with values[i]. Empty values, which addParams can insert, are skipped. For params
         * {id=7} and no files, one form part id=7 is added and the body is built.
         */
        private void buildRequestBody() {
            String[] keys = mConfig.params.keySet().toArray(new String[]{});
            String[] values = mConfig.params.values().toArray(new String[]{});

            if (keys.length > 0 || mConfig.files != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (!TextUtils.isEmpty(values[i])) {
                        mConfig.bodyBuilder.addFormDataPart(keys[i], values[i]);
                    }
                }
                // With no params and no files the body is never built and requestBody stays null.
                mConfig.requestBody = mConfig.bodyBuilder.build();
            }
        }

        /**
         * Overrides the default of 10; the read and write timeouts below work the same way.
         */
        public Builder connectTimeout(int connectTimeout) {
            mConfig.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            mConfig.readTimeout = readTimeout;
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            mConfig.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * Only stores both values; the processor reads them through getRetryTimes and
         * getRetryDelayMillis.
         */
        public Builder retryTimes(int retryTimes, int retryDelayMillis) {
            mConfig.retryTimes = retryTimes;
            mConfig.retryDelayMillis = retryDelayMillis;
            return this;
        }

        /**
         * Stored for the processor to read through getExecutor(); null unless set here.
         */
        public Builder setExecutor(Executor executor) {
            mConfig.mExecutor = executor;
            return this;
        }

    }

}
