/*
 * Builds every working directory under one ShortVideo folder on external storage. Each path ends
 * with a slash so callers can append file names directly, as in VIDEO_RECORD_DIR + "record.mp4".
 */
package hp.cn.video.utils;

import android.os.Environment;

/**
 * 文件目录，都以 / 结尾，互不包含（清理一个不影响其它）
 */
public class Config {
    private static final String ROOT = Environment.getExternalStorageDirectory() + "/ShortVideo/";
    public static final String VIDEO_STORAGE_DIR = ROOT + "audio/";
    public static final String EDITED_FILE_DIR = ROOT + "edited/";
    public static final String TEMP_STICKER_DIR = ROOT + "temp/";
    public static final String IMG_STICKER_DIR = ROOT + "sticker/";
    public static final String VIDEO_BGM = ROOT + "bgm/";
    public static final String VIDEO_RECORD_DIR = ROOT + "record/";
}
