/*
 * Copies content out of the APK assets into the file system, walking asset directories
 * recursively. An asset path whose listing has entries is treated as a directory, recreated with
 * mkdirs and descended into; one with no entries is opened and streamed to the target file in
 * 1024-byte chunks. Any exception is printed and swallowed, so callers get no signal that a copy
 * failed.
 */
package hp.cn.video.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetsUtil {
    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context
     * @param oldPath 原文件路径  如：/aa
     * @param newPath 复制到新的路径 如：/bb
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//创建目标目录
                for (String fileName : fileNames) {
                    // Child paths are joined with "/" on both sides, so the target tree mirrors
                    // the asset tree name for name.
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                // Creates the parent directories so a single-file call works even when no
                // directory branch made the folder first.
                new File(newPath).getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从assets目录中复制某文件内容
     *
     * @param context  Context
     * @param fileName String  原文件路径  如：aa.txt
     */
    public static void copyFileFromAssets(Context context, String fileName) {
        // For example, "aa.txt" is copied to the app files directory under assets/aa.txt.
        String txtPath = context.getFilesDir().getPath() + "/assets/" + fileName;
        copyFilesFromAssets(context, fileName, txtPath);
    }


}
