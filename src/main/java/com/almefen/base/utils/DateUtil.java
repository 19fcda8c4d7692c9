/*
 * Formats times for display. The friendly variants measure the gap from now in whole minutes, and
 * formatDayTime compares against local midnight.
 */
package com.almefen.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {

    public static String formatDateTime(long millis, String pattern) {
        // A new SimpleDateFormat is built on every call, so no instance is ever shared between
        // callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 时长(秒)，如 90 为 01:30，满一小时为 01:00:00
     */
    public static String formatTimeLeftHM(long seconds) {
        // Example: 3725 seconds gives h=1, m=2, s=5 and prints 01:02:05, while 125 seconds prints
        // 02:05.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 刚刚、x分钟前、x小时前，更早显示年月日；time 为秒
     */
    public static String formatFriendlyDate(long time) {
        return friendly(time * 1000, "yyyy-MM-dd");
    }

    /**
     * 刚刚、x分钟前、x小时前，更早显示月日
     */
    public static String formatFriendlyMonthDay(boolean isMillis, long time) {
        return friendly(isMillis ? time : time * 1000, "MM-dd");
    }

    /**
     * 今天 HH:mm、昨天 HH:mm，更早显示月日时分
     */
    public static String formatDayTime(boolean isMillis, long time) {
        long millis = isMillis ? time : time * 1000;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        if (millis >= today) return "今天 " + formatDateTime(millis, "HH:mm");
        // Yesterday is the 24 hours before today's midnight; anything earlier falls through to the
        // month-day-time pattern.
        if (millis >= today - 24 * 3600 * 1000L) return "昨天 " + formatDateTime(millis, "HH:mm");
        return formatDateTime(millis, "MM-dd HH:mm");
    }

    private static String friendly(long millis, String pattern) {
        // Integer division floors the gap, so 119 seconds counts as 1 minute and 150 minutes shows
        // 2 hours; a time in the future gives a negative count and shows as just now.
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return formatDateTime(millis, pattern);
    }
}
