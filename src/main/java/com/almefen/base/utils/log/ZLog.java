/*
 * Static shortcuts that build a LoggerConfig with a tag and a level and pass it to LogHelper's
 * current strategy. The one-argument forms use the fixed tag ZLog, and the two-argument forms take
 * the caller's tag. isLogShow is never set here, so it stays false.
 */
package com.almefen.base.utils.log;

public class ZLog {

    private static final String TAG = "ZLog";

    public static void d(String msg) {
        // Each call builds a fresh config, so nothing is shared between calls. If the strategy has
        // been set to null, these calls throw NullPointerException.
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).d(msg).build());
    }

    public static void i(String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).i(msg).build());
    }

    public static void v(String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).v(msg).build());
    }

    public static void w(String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).w(msg).build());
    }

    public static void e(String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).e(msg).build());
    }

    public static void json(String msg) {
        // The message goes into the json field, which LoggerStrategy prints with its json method.
        LogHelper.getInstance().log(LoggerConfig.builder().T(TAG).json(msg).build());
    }

    public static void d(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).d(msg).build());
    }

    public static void i(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).i(msg).build());
    }

    public static void v(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).v(msg).build());
    }

    public static void w(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).w(msg).build());
    }

    public static void e(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).e(msg).build());
    }

    public static void json(String tag, String msg) {
        LogHelper.getInstance().log(LoggerConfig.builder().T(tag).json(msg).build());
    }
}
