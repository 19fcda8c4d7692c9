/*
 * Downloads one URL into a file through a shared OkHttp client that uses ServerInterceptor.
 * Progress and errors reach the listener on OkHttp's callback thread. get returns a lazily created
 * singleton. Each getDownRequest replaces the stored call, so stop and destroy act on the latest
 * download only.
 */
package com.dalmevik.fast.net.utils;

import com.dalmevik.fast.net.interceptors.ServerInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载,进度和结果在下载线程回调
 */
public class OkHttpDownUtil {

    private static OkHttpDownUtil instance;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();
    /**
     * The most recent download only; an earlier call is no longer reachable once a new one starts.
     */
    private Call call;

    public static synchronized OkHttpDownUtil get() {
        if (instance == null) {
            instance = new OkHttpDownUtil();
        }
        return instance;
    }

    public void getDownRequest(String url, File file, HttpDownListener listener) {
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A status outside 2xx is reported as an IOException carrying the code, and the
                // file is not opened.
                if (!response.isSuccessful()) {
                    listener.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // -1 when the server gives no length.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buf = new byte[2048];
                int len;
                // Opening the FileOutputStream truncates any existing file; both streams are
                // closed whether the loop finishes or throws.
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        done += len;
                        // Called after every chunk of up to 2048 bytes with the running total;
                        // reads of 2048, 2048 and 904 bytes report 2048, 4096 and 5000.
                        listener.onResponse(call, response, total, done);
                    }
                } catch (IOException e) {
                    // A read error, including one caused by stop cancelling the call mid-transfer,
                    // is reported here.
                    listener.onFailure(call, e);
                }
            }
        });
    }

    /**
     * 停止当前下载
     */
    public void stop() {
        if (call != null) {
            call.cancel();
        }
    }

    public void destroy() {
        stop();
        // Clears the reference after cancelling, so a later stop does nothing.
        call = null;
    }

    public interface HttpDownListener {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response, long totalLength, long alreadyDownLength);
    }
}
