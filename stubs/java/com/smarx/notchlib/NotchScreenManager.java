// Stand-in for com.smarx.notchlib.NotchScreenManager: every screen reports no notch.
package com.smarx.notchlib;

import android.app.Activity;

public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, INotchScreen.NotchScreenCallback callback) {
        callback.onResult(new INotchScreen.NotchScreenInfo());
    }
}
