/*
 * Callbacks for each stage of a long-lived socket: open, reconnect, closing, closed, failure and
 * incoming text.
 */
package com.dalmevik.fast.im;

/**
 * 长连接事件回调
 */
public interface WsListener {
    void onOpen();

    void onReconnect();

    void onClosing(int code, String reason);

    void onClosed(int code, String reason);

    void onFailure(Throwable e);

    void onMessage(String text);
}
