/*
 * Keeps one OkHttp WebSocket to a fixed URL and rebroadcasts every event through WsReceiver under
 * a status code. onClosed and onFailure both post mReconnect on the main looper, and mReconnect
 * opens a fresh socket unless mStopped is set by then. mCurrentStatus mirrors the latest event, so
 * isWsConnected answers without touching the socket. startConnect clears mStopped before
 * connecting, so a stopped manager can be started again.
 */
package com.dalmevik.fast.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalmevik.fast.net.interceptors.ServerInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp 长连接：事件经 WsReceiver 广播，失败或断开后延时重连，stopConnect 后不再重连
 */
public class WsManager implements IWsManager {

    // 状态码与 WsReceiver 一致
    static final int OPEN = 10, MESSAGE = 12, CLOSING = 13, CLOSED = 14, RECONNECT = 15, FAILURE = 16;
    /**
     * Milliseconds, as Handler.postDelayed expects: a reconnect is tried 5 seconds after a close
     * or a failure.
     */
    public static final long RECONNECT_DELAY = 5000;

    private final Context mContext;
    private final String mUrl;
    /**
     * The socket request passes through ServerInterceptor, so its URL is redirected the same way
     * as other requests that use that interceptor.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build();
    /**
     * Reconnects always run on the main thread, whatever thread OkHttp reports the close or the
     * failure on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            // Checked again when the delay runs out, because stopConnect may have been called
            // after the reconnect was scheduled.
            if (mStopped) {
                return;
            }
            WsReceiver.send(mContext, RECONNECT);
            connect();
        }
    };
    private WebSocket mWebSocket;
    /**
     * Volatile because OkHttp callbacks write it on their own thread while other threads read it;
     * it is CLOSED before any connection.
     */
    private volatile int mCurrentStatus = CLOSED;
    private volatile boolean mStopped;

    public WsManager(Context context, String url) {
        mContext = context.getApplicationContext();
        mUrl = url;
    }

    private void connect() {
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(mUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                setCurrentStatus(OPEN);
                WsReceiver.send(mContext, OPEN);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WsReceiver.send(mContext, MESSAGE, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                setCurrentStatus(CLOSING);
                WsReceiver.send(mContext, CLOSING, code, reason, null);
                // Answers the peer's close with the same code and reason, which lets the closing
                // handshake complete and onClosed follow.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                setCurrentStatus(CLOSED);
                WsReceiver.send(mContext, CLOSED, code, reason, null);
                // A normal close also reconnects unless the manager has been stopped; a close
                // caused by stopConnect finds mStopped set and schedules nothing.
                reconnect();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                setCurrentStatus(FAILURE);
                WsReceiver.send(mContext, FAILURE, t);
                // OkHttp does not call onClosed after onFailure, so the reconnect has to be
                // scheduled here as well.
                reconnect();
            }
        });
    }

    private void reconnect() {
        if (!mStopped) {
            // Each close or failure posts one delayed attempt, and stopConnect removes any attempt
            // that is still pending.
            mHandler.postDelayed(mReconnect, RECONNECT_DELAY);
        }
    }

    @Override
    public void startConnect() {
        mStopped = false;
        connect();
    }

    @Override
    public void stopConnect() {
        mStopped = true;
        // Drops a reconnect that is still waiting in the handler queue.
        mHandler.removeCallbacks(mReconnect);
        if (mWebSocket != null) {
            mWebSocket.close(1000, "stop");
        }
    }

    @Override
    public boolean isWsConnected() {
        return mCurrentStatus == OPEN;
    }

    @Override
    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void setCurrentStatus(int currentStatus) {
        mCurrentStatus = currentStatus;
    }

    @Override
    public boolean sendMessage(String msg) {
        // Returns false when no socket exists yet or when OkHttp will not queue the message.
        return mWebSocket != null && mWebSocket.send(msg);
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }
}
