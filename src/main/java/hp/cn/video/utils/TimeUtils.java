/*
 * Formats milliseconds as minutes and seconds, without wrapping minutes at an hour: 3725250 ms
 * gives 62:05, or 62:05.250.
 */
package hp.cn.video.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * 显示用时间，如 01:05
     */
    public static String getTime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * ffmpeg 时间的分秒部分，保留毫秒，如 01:05.250
     */
    public static String getSTime(long ms) {
        return String.format(Locale.US, "%02d:%02d.%03d", ms / 60000, ms / 1000 % 60, ms % 1000);
    }
}
