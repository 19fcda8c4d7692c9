// Stand-in for com.luck.picture.lib.tools.PictureFileUtils: the picker's cache folders under the
// context's cache dir.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {
    private static final String[] DIRS = {"picture_images", "picture_videos", "picture_audios"};

    public static String getDiskCacheDir(Context context) {
        return dir(context, DIRS[0]).getPath();
    }

    public static String getVideoDiskCacheDir(Context context) {
        return dir(context, DIRS[1]).getPath();
    }

    public static String getAudioDiskCacheDir(Context context) {
        return dir(context, DIRS[2]).getPath();
    }

    public static void deleteAllCacheDirFile(Context context) {
        for (String name : DIRS) {
            File[] files = dir(context, name).listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
        }
    }

    private static File dir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }
}
