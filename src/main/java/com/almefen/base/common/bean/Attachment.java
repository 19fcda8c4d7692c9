/*
 * Describes one image or video attachment, which can come from a resource id, a locally picked
 * media item, or remote URLs set through setters. The flags and the local media are left out of
 * fastjson output, while the URLs, size, duration and persistentId are written. getVideoDuration
 * and getVideoDurationFormat fall back to the local media's duration when no duration has been
 * set.
 */
package com.almefen.base.common.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.almefen.base.utils.DateUtil;
import com.dalmevik.fast.imageloader.picker.ZLocalMedia;

import java.io.Serializable;

/**
 * 附件：图片或者视频
 */
public class Attachment implements Serializable {

    /**
     * Each field marked serialize = false is omitted when fastjson writes this object, so it never
     * appears in the JSON output.
     */
    @JSONField(serialize = false)
    private boolean isRes;//是否是资源
    @JSONField(serialize = false)
    private int resId;
    @JSONField(serialize = false)
    private boolean isLocal;
    @JSONField(serialize = false)
    private ZLocalMedia mLocalMedia;
    @JSONField(serialize = false)
    private boolean isVideo;
    private String small;
    private String big;
    private String name;
    private String url;
    /**
     * Read and written under the JSON key duration; a value of 0 means unset and triggers the
     * local media fallback in the getters.
     */
    @JSONField(name = "duration")
    private double videoDuration;//视频时长
    /**
     * Stored as given by its setter; it is independent of getVideoDurationFormat, which builds its
     * text from videoDuration instead.
     */
    private String durationFormat;//视频时长格式化
    private int width;
    private int height;

    private String persistentId;

    public Attachment() {
    }

    public Attachment(boolean isRes, int resId) {
        this.isRes = isRes;
        this.resId = resId;
    }

    public Attachment(boolean isLocal, ZLocalMedia localMedia) {
        this.isLocal = isLocal;
        this.mLocalMedia = localMedia;
    }

    public boolean isRes() {
        return isRes;
    }

    public void setRes(boolean res) {
        isRes = res;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public ZLocalMedia getLocalMedia() {
        return mLocalMedia;
    }

    public void setLocalMedia(ZLocalMedia localMedia) {
        mLocalMedia = localMedia;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public double getVideoDuration() {
        // The local duration is divided by 1000.0, treating it as milliseconds: 90500 gives 90.5
        // seconds. The field itself stays at 0.
        if (videoDuration == 0 && getLocalMedia() != null) {
            return getLocalMedia().getDuration() / 1000.0;
        }
        return videoDuration;
    }


    /**
     * 视频时长未设置时取本地媒体时长
     *
     * @return 格式化的时间
     */
    public String getVideoDurationFormat() {
        // Unlike getVideoDuration, this writes the fallback into the field, so later calls and
        // serialization see the local value; a real duration of 0 cannot be told apart from unset.
        if (videoDuration == 0 && getLocalMedia() != null) {
            videoDuration = getLocalMedia().getDuration() / 1000.0;
        }
        // The cast drops fractional seconds before formatting, so 90.5 is formatted as 90.
        return DateUtil.formatTimeLeftHM((long) videoDuration);
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(String durationFormat) {
        this.durationFormat = durationFormat;
    }

    public String getPersistentId() {
        return persistentId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }
}
