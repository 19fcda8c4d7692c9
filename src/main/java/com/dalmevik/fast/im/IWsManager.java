package com.dalmevik.fast.im;

import okhttp3.WebSocket;

/**
 * Package-private, so only classes in com.dalmevik.fast.im can implement or use it.
 */
interface IWsManager {
    void startConnect();

    void stopConnect();

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    boolean sendMessage(String msg);

    WebSocket getWebSocket();
}
