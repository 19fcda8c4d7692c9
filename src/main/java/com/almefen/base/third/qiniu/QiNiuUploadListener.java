/*
 * Defines the callbacks an upload reports through: progress, completion and a polled cancel check.
 */
package com.almefen.base.third.qiniu;

import com.almefen.base.common.bean.Attachment;

import java.util.List;

/**
 * des:七牛上传回调
 */

public interface QiNiuUploadListener {
    /**
     * 上传进度
     */
    void onProgress(String key, double percent);

    /**
     * The list may be null or empty when the upload produced nothing.
     */
    void onComplete(QiNiuResponse response, List<Attachment> list);

    /**
     * 是否取消上传
     */
    boolean onCancel();
}
