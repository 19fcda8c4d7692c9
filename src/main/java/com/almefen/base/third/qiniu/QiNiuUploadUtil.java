/*
 * Uploads attachments to Qiniu storage through one shared UploadManager. A single upload sends a
 * local video as it is, compresses a local image first, and reports a non-local attachment as done
 * without sending it. A batch walks the list one item at a time, with each completion starting the
 * next item. It gathers results in a per-batch list, stops at the first failure, and reports
 * progress in equal shares of 95.
 */
package com.almefen.base.third.qiniu;

import com.almefen.base.common.bean.Attachment;
import com.almefen.base.utils.ZImageUtil;
import com.almefen.base.utils.json.JSONHelper;
import com.dalmevik.fast.net.ResultBack;
import com.dalmevik.fast.net.interceptors.ServerInterceptor;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import org.json.JSONObject;

/**
 * des:七牛上传工具类
 */

public class QiNiuUploadUtil {

    private Configuration mConfig;

    private UploadManager mUploadManager;

    private QiNiuUploadUtil() {
        // The zone stays null unless the system property named by ServerInterceptor.SERVER is set,
        // and in that case uploads go to one fixed host. Every upload URL also passes through
        // ServerInterceptor.redirect, and HttpUrl.get throws on a URL it cannot parse.
        mConfig = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // https上传
                .responseTimeout(60)          // 服务器响应超时
                .zone(System.getProperty(ServerInterceptor.SERVER) == null ? null : new FixedZone(new String[]{"upload.qiniup.com"}))
                .urlConverter(url -> ServerInterceptor.redirect(HttpUrl.get(url)).toString())
                .build();
        mUploadManager = new UploadManager(mConfig);
    }

    /**
     * The Holder class loads on the first call, so the instance and its UploadManager are built
     * lazily and only once, even across threads.
     */
    public static QiNiuUploadUtil get() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final QiNiuUploadUtil INSTANCE = new QiNiuUploadUtil();
    }

    /**
     * The attachment must not be null. A non-local attachment is reported done at once, on the
     * calling thread, with status 200 and itself as the only result.
     */
    public void upload(boolean isVideo, Attachment attachment, String key, String qiNiuToken, QiNiuUploadListener listener) {
        if (attachment.isLocal()) {
            if (isVideo) {
                qnUpload(attachment.getLocalMedia().getPath(), key, qiNiuToken, listener);
            } else {
                // The compressed file's path is what gets uploaded. If compression fails, the call
                // ends with that code and error and a null list.
                ZImageUtil.compress(attachment.getLocalMedia(), new ResultBack<String>() {
                    @Override
                    public void onSuccess(String path) {
                        qnUpload(path, key, qiNiuToken, listener);
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        if (listener != null) {
                            listener.onComplete(new QiNiuResponse(code, error), null);
                        }
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.onComplete(new QiNiuResponse(200, "success"), Collections.singletonList(attachment));
            }
        }
    }

    /**
     * Each call builds its own result list inside the completion handler, so concurrent uploads do
     * not share results.
     */
    private void qnUpload(String path, String key, String token, QiNiuUploadListener listener) {
        mUploadManager.put(path, key, token, new UpCompletionHandler() {
            List<Attachment> responses = new ArrayList<>();

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null JSON body leaves the list empty, while the status code and error still
                // come from info.
                if (response != null) {
                    responses.add(JSONHelper.parseObject(response.toString(), Attachment.class));
                }
                if (listener != null) {
                    listener.onComplete(new QiNiuResponse(info.statusCode, info.error), responses);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) listener.onProgress(key, percent);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                if (listener != null) return listener.onCancel();
                return false;
            }
        }));
    }

    /**
     * Starts a batch at startIndex with a fresh result list. Items before startIndex are skipped
     * and left out of the results, and a startIndex above the list size makes get throw.
     */
    public void upload(boolean isVideo, List<Attachment> files, final int startIndex, final String key, final String qiNiuToken, final QiNiuUploadListener listener) {
        upload(isVideo, files, startIndex, key, qiNiuToken, listener, new ArrayList<>());
    }

    /**
     * The index and the result list belong to the batch, so batches running at the same time on the
     * singleton do not mix, and a finished batch's list is never cleared.
     */
    private void upload(boolean isVideo, List<Attachment> files, final int startIndex, final String key, final String qiNiuToken, final QiNiuUploadListener listener, final List<Attachment> uploaded) {
        // Each finished item adds an equal share of 95. With 4 files the share is 23.75, so
        // progress reads 23.75, 47.5, 71.25 and then 95. An empty list completes at once with no
        // results, because startIndex 0 equals size 0.
        final double progress = 95.0 / files.size();
        if (startIndex == files.size()) {
            if (listener != null) {
                listener.onComplete(new QiNiuResponse(200, null), uploaded);
            }
        } else {
            upload(isVideo, files.get(startIndex), key, qiNiuToken, new QiNiuUploadListener() {

                String mKey = null;

                @Override
                public void onProgress(String key, double percent) {
                    // Progress inside an item is not passed on. Only the first item sends a 0 as a
                    // start signal, and later items report only when they finish.
                    if (listener != null && startIndex == 0) {
                        listener.onProgress(key, 0);
                    }
                }

                @Override
                public void onComplete(QiNiuResponse response, List<Attachment> list) {
                    if (response.isOK()) {
                        uploaded.addAll(list);
                        double uploadedProgress = progress * (startIndex + 1);
                        if (listener != null) {
                            listener.onProgress(mKey, uploadedProgress);
                        }
                        // The next item starts only from this completion, so items upload one at a
                        // time in list order and their results are appended in that order.
                        upload(isVideo, files, startIndex + 1, key, qiNiuToken, listener, uploaded);
                    } else {
                        if (listener != null) {
                            // A failure stops the batch and reports only this item's response and
                            // list, so results gathered from earlier items are not passed on.
                            listener.onComplete(response, list);
                        }
                    }
                }

                @Override
                public boolean onCancel() {
                    if (listener != null) return listener.onCancel();
                    return false;
                }
            });
        }
    }
}
