/*
 * Throttles clicks with one static timestamp shared by every caller. Only an accepted click moves
 * the timestamp, so rejected taps never extend the wait.
 */
package com.almefen.base.ui;

/**
 * 防止连续点击
 */
public class ViewClickUtil {

    private static long lastClickTime;

    /**
     * 距上次有效点击不足 interval 毫秒时返回 true
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
