// Stand-in for com.umeng.analytics.MobclickAgent: page events that are recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
