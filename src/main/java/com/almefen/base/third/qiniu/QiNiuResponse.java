/*
 * Immutable upload result made of a status code and an error message; isOK treats exactly code 200
 * as success.
 */
package com.almefen.base.third.qiniu;

/**
 * 七牛上传结果，code 为 200 时成功
 */
public class QiNiuResponse {

    private int code;
    private String error;

    public QiNiuResponse(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public boolean isOK() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
