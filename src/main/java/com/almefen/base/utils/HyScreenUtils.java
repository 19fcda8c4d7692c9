/*
 * Converts dp to pixels and reports screen size, using the system Resources display metrics rather
 * than an Activity's.
 */
package com.almefen.base.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸与 dp 换算
 */
public class HyScreenUtils {

    /**
     * 如 density 为 3 时 40dp 为 120px
     */
    public static int dp2px(int dp) {
        // Math.round rounds to the nearest pixel; for example, 5dp at density 1.5 gives 7.5, which
        // rounds to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
