// Stand-in for com.mob.MobSDK: keeps the context the app starts it with.
package com.mob;

import android.app.ActivityThread;
import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /**
     * Empty here, while MobSDK records the privacy consent.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }

    public static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
