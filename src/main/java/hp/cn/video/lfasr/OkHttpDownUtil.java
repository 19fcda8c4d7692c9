/*
 * Downloads a URL into a file asynchronously with a shared OkHttp client. Each chunk is reported
 * to the listener, and the download ends with either onFailure or onCompleted, all on OkHttp's
 * callback thread.
 */
package hp.cn.video.lfasr;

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
 * GET 下载到文件
 */
public class OkHttpDownUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();

    public void getDownRequest(String url, File dest, HttpDownListener listener) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // dest is opened and truncated before the status check, so even a non-2xx reply
                // creates the file; the catch below deletes it.
                try (Response r = response; InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(dest)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // contentLength() is -1 when the reply carries no length, so total may be -1
                    // while progress keeps growing.
                    long total = r.body().contentLength();
                    long progress = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        progress += n;
                        // Called after each read of up to 8192 bytes with the running byte count;
                        // a 20000-byte body gives at least three calls, ending at progress 20000.
                        listener.onResponse(call, r, progress, total);
                    }
                } catch (IOException e) {
                    // A partial or empty file is removed, and the return skips onCompleted.
                    dest.delete();
                    listener.onFailure(call, e);
                    return;
                }
                listener.onCompleted();
            }
        });
    }
}
