/*
 * File helpers for the Config directories: clearing a folder in place, pruning files older than
 * CACHE_MS, parsing names and extensions, grabbing a video frame and saving a bitmap as JPEG into
 * EDITED_FILE_DIR. Most failures come back as return values (false, null or "").
 */
package hp.cn.video.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 缓存保留时长 7 天
     */
    private static final long CACHE_MS = 7 * 24 * 3600 * 1000L;

    /**
     * 删除目录下的内容，目录本身保留（不存在则创建）
     */
    public static void deleteFolder(String dir) {
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete() fails on a non-empty directory, so the children are emptied first.
                // The recursive call recreates the subfolder through mkdirs, and the delete below
                // then removes it.
                if (file.isDirectory()) {
                    deleteFolder(file.getPath());
                }
                file.delete();
            }
        }
        // Also runs when listFiles() returned null, so a missing folder gets created; the result
        // is not checked.
        folder.mkdirs();
    }

    /**
     * 删除目录下超过缓存时长的文件
     */
    public static void removeFileByTime(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only the top level is scanned. A file last modified 8 days ago is past the
            // 604,800,000 ms limit and is deleted, while a directory is judged by its own
            // timestamp and fails to delete while it still has contents.
            if (System.currentTimeMillis() - file.lastModified() > CACHE_MS) {
                file.delete();
            }
        }
    }

    public static boolean checkFileExist(String path) {
        // Null and empty paths return false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 带扩展名的文件名
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /**
     * 不带点的扩展名，没有返回 ""
     */
    public static String getFileSuffix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot of the name counts: "clip.v2.mp4" gives "mp4", "data" gives "" and
        // ".nomedia" gives "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean ensureDir(String dir) {
        File folder = new File(dir);
        // True if the directory already exists or was just created; false when a plain file
        // occupies the path or creation fails.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * 视频第一帧，取不到返回 null
     */
    public static Bitmap getBitmap(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release() declares IOException on newer API levels, so it needs its own catch inside
            // the finally block.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存到成品目录，返回路径，失败返回 ""
     */
    public static String writeBitmap(Bitmap bitmap) {
        ensureDir(Config.EDITED_FILE_DIR);
        // Millisecond timestamp names keep successive thumbnails from overwriting each other.
        File file = new File(Config.EDITED_FILE_DIR, "thumb" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
