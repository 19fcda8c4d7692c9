/*
 * Callback contract for a file download: progress updates, the finished file, or a failure.
 */
package com.dalmevik.fast.net.download;

import java.io.File;

/**
 * 文件下载监听
 *
 */
public interface DownloadListener {

    void update(String url, long fileCurrentLength, long fileTotalLength, boolean isComplete);

    void onCompleted(File savedFile);

    void onError(Throwable e);
}
