/*
 * Receives per-chunk progress from OkHttpDownUtil, then either onFailure or onCompleted, on
 * OkHttp's callback thread.
 */
package hp.cn.video.lfasr;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载回调，在下载线程调用
 */
public interface HttpDownListener {
    void onResponse(Call call, Response response, long progress, long total);

    void onFailure(Call call, IOException e);

    void onCompleted();
}
