// Stand-in for iFlytek MSC (not served): creating the utility needs nothing here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /**
     * params are ignored here, while iFlytek MSC starts its SDK with them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
