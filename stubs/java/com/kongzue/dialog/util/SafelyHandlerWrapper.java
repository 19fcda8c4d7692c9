// Stand-in for com.kongzue.dialog.util.SafelyHandlerWrapper: a handler that runs another handler's
// messages and logs what they throw.
package com.kongzue.dialog.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SafelyHandlerWrapper extends Handler {
    private final Handler impl;

    public SafelyHandlerWrapper(Handler impl) {
        super(impl.getLooper());
        this.impl = impl;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            impl.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.w("SafelyHandlerWrapper", e);
        }
    }
}
