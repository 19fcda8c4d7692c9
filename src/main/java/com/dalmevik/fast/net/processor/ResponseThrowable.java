/*
 * Exception carrying a numeric error code alongside its display message.
 */
package com.dalmevik.fast.net.processor;

public class ResponseThrowable extends Exception {
    public int code;

    public ResponseThrowable(int code, String message) {
        super(message);
        this.code = code;
    }
}
