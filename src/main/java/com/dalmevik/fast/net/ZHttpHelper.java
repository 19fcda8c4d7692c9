/*
 * Holds process-wide request defaults (processor, host, logging flag) in a lazily created
 * singleton and hands out RetrofitConfig builders prefilled with them. init should run before
 * with(), because with() copies whatever values are current at that moment, null included.
 */
package com.dalmevik.fast.net;

import android.content.Context;

import com.dalmevik.fast.net.config.HttpConfig;
import com.dalmevik.fast.net.config.RetrofitConfig;
import com.dalmevik.fast.net.processor.IHttpProcessor;

public class ZHttpHelper {

    private IHttpProcessor<? extends HttpConfig> mIHttpProcessor = null;
    private String mHost;

    private boolean mIsLoggable;

    /**
     * volatile so that the instance written inside the lock is visible to other threads.
     */
    private static volatile ZHttpHelper _instance = null;

    private ZHttpHelper() {
    }

    public static ZHttpHelper getInstance() {
        // Creation happens under the class lock, so concurrent first calls all get one shared
        // instance.
        synchronized (ZHttpHelper.class) {
            synchronized (ZHttpHelper.class) {
                if (_instance == null) {
                    _instance = new ZHttpHelper();
                }
            }
        }
        return _instance;
    }

    public IHttpProcessor<? extends HttpConfig> getIHttpProcessor() {
        return mIHttpProcessor;
    }

    public void setIHttpProcessor(IHttpProcessor<?> processor) {
        this.mIHttpProcessor = processor;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String mHost) {
        this.mHost = mHost;
    }

    public boolean isLoggable() {
        return mIsLoggable;
    }

    public void setLoggable(boolean isLoggable) {
        mIsLoggable = isLoggable;
    }

    /**
     * Overwrites all three defaults; builders created earlier keep the values they already copied.
     */
    public static void init(Context context, IHttpProcessor<?> httpProcessor, String host, boolean isLoggable) {
        getInstance().setIHttpProcessor(httpProcessor);
        getInstance().setHost(host);
        getInstance().setLoggable(isLoggable);
    }

    /**
     * The builder reduces the given context to its application context.
     */
    public static RetrofitConfig.Builder with(Context context) {
        return RetrofitConfig.builder()
                .with(context)
                .host(getInstance().getHost())
                .setLog(getInstance().isLoggable())
                .httpProcessor(getInstance().getIHttpProcessor());
    }

    /**
     * Same as with(Context) but leaves the config's context null.
     */
    public static RetrofitConfig.Builder with() {
        return RetrofitConfig.builder()
                .host(getInstance().getHost())
                .setLog(getInstance().isLoggable())
                .httpProcessor(getInstance().getIHttpProcessor());
    }

}
