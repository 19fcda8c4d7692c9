/*
 * Carries connection events as broadcasts inside this app and turns them back into listener
 * callbacks. The static send helpers put a status, and optionally a close code, text data or a
 * Serializable, into an intent with a fixed action. onReceive reads the same keys back and
 * dispatches on the status. The default callbacks only log, so subclasses override the ones they
 * need.
 */
package com.dalmevik.fast.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public abstract class WsReceiver extends BroadcastReceiver implements WsListener {

    private static final String ACTION_RECEIVE_MSG = "com.dalmevik.fast.im.RECEIVE_MSG";
    private static final String KEY_STATUS = "status";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    private static final String KEY_SERIALIZABLE = "serializable";

    private Context mContext;

    /**
     * Each send variant sets the same action and limits delivery to the sender's own package.
     * Receivers in other apps therefore never get these events.
     */
    static void send(Context context, int status) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECEIVE_MSG);
        intent.putExtra(KEY_STATUS, status);
        context.sendBroadcast(intent);
    }

    static void send(Context context, int status, String data) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECEIVE_MSG);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_DATA, data);
        context.sendBroadcast(intent);
    }

    static void send(Context context, int status, Serializable serializable) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECEIVE_MSG);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_SERIALIZABLE, serializable);
        context.sendBroadcast(intent);
    }

    /**
     * This is the only variant that sets KEY_CODE. With the other variants, onClosing and onClosed
     * receive -1 as the code.
     */
    static void send(Context context, int status, int code, String data, Serializable serializable) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_RECEIVE_MSG);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_DATA, data);
        intent.putExtra(KEY_SERIALIZABLE, serializable);
        context.sendBroadcast(intent);
    }

    /**
     * Returns null until onReceive has run at least once. After that it returns the context of the
     * latest broadcast.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is stored before the action check, so even a broadcast with another action
        // updates it.
        mContext = context;
        if (TextUtils.equals(ACTION_RECEIVE_MSG, intent.getAction())) {
            // A missing status reads as -1 and matches no case, so that broadcast is ignored. A
            // missing data extra reads as null.
            int status = intent.getIntExtra(KEY_STATUS, -1);
            int code = intent.getIntExtra(KEY_CODE, -1);
            String data = intent.getStringExtra(KEY_DATA);
            // status codes: 10 open, 12 message, 13 closing, 14 closed, 15 reconnect, 16 failure
            switch (status) {
                case WsManager.OPEN:
                    onOpen();
                    break;
                case WsManager.RECONNECT:
                    onReconnect();
                    break;
                case WsManager.CLOSING:
                    onClosing(code, data);
                    break;
                case WsManager.CLOSED:
                    onClosed(code, data);
                    break;
                case WsManager.FAILURE:
                    // A failure whose extra is absent or not a Throwable produces no callback at
                    // all.
                    Serializable serializable = intent.getSerializableExtra(KEY_SERIALIZABLE);
                    if (serializable instanceof Throwable) {
                        onFailure((Throwable) serializable);
                    }
                    break;
                case WsManager.MESSAGE:
                    // onMessage has no body in this class, so a concrete subclass supplies the
                    // handling for text data.
                    onMessage(data);
                    break;
            }
        }
    }

    @Override
    public void onOpen() {
        log("open");
    }

    @Override
    public void onReconnect() {
        log("reconnect");
    }

    @Override
    public void onClosing(int code, String reason) {
        log("closing：" + reason);
    }

    @Override
    public void onClosed(int code, String reason) {
        log("closed：" + reason);
    }

    @Override
    public void onFailure(Throwable e) {
        // getMessage can be null, and string concatenation then logs "failure：null".
        log("failure：" + e.getMessage());
    }

    private void log(String msg) {
        Log.i("WsReceiver", "~~~receive~~~" + msg);
    }
}
