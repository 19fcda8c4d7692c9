/*
 * Generic wrapper for server replies, holding a status code, a message and a typed payload. The
 * no-argument constructor leaves code at 0, so isSuccess stays false until a code of 1 is set; any
 * other value, such as 0 or 2, counts as failure.
 */
package com.almefen.base;

import java.io.Serializable;

/**
 * Desc：接口返回的统一格式，code 为 1 时成功
 */
public class BaseResponse<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
