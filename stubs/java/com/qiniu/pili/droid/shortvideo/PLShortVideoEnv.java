// Stand-in for the Qiniu PLDroid short video SDK (not served): its environment needs no setup here.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoEnv {
    public static void init(Context context) {
    }
}
