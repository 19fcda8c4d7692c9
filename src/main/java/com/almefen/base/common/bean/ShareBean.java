/*
 * Holds what a shared web page needs: a title, a description, a link, an image address and an
 * optional in-memory thumbnail.
 */
package com.almefen.base.common.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * 分享到微信的网页，缩略图不参与序列化
 */
public class ShareBean implements Serializable {

    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    /**
     * Marked transient, so after serializing and reading back the bitmap is null and must be set
     * again; the other fields, all Strings, survive.
     */
    private transient Bitmap bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
