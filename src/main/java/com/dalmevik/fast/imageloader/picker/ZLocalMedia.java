/*
 * Serializable holder for one picked image or video: its paths, MIME type, pixel size, duration
 * and video thumbnail. It has only plain getters and setters, so it can travel as an Intent or
 * Bundle extra.
 */
package com.dalmevik.fast.imageloader.picker;

import java.io.Serializable;

/**
 * 选择的本地图片或视频，字段名与 PictureSelector 的 LocalMedia 一致
 */
public class ZLocalMedia implements Serializable {

    private String path;
    private String realPath;
    private String compressPath;
    private String mimeType;
    /**
     * Pixel dimensions; they stay 0 until set.
     */
    private int width;
    private int height;
    private long duration;//毫秒
    private String videoThumb;

    public ZLocalMedia() {
    }

    /**
     * Sets only the two paths; the other fields stay null or 0 until their setters are called.
     */
    public ZLocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }
}
