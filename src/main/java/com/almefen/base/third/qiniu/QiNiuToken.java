/*
 * Holds a key and two separate upload tokens, one named for images and one for videos, as a
 * mutable Serializable object whose fields stay null until set.
 */
package com.almefen.base.third.qiniu;

import java.io.Serializable;

/**
 * des:七牛相关 token
 */

public class QiNiuToken implements Serializable {
    private String key;
    private String imageToken;
    private String videoToken;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageToken() {
        return imageToken;
    }

    public void setImageToken(String imageToken) {
        this.imageToken = imageToken;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }
}
