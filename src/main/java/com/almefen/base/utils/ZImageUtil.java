/*
 * Downscales an image file and writes it as JPEG into the app cache's compress folder, reporting
 * the new path or an error code through ResultBack. FileUtil.clearCompressCache empties the same
 * folder.
 */
package com.almefen.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.almefen.base.BaseApplication;
import com.dalmevik.fast.imageloader.picker.ZLocalMedia;
import com.dalmevik.fast.net.ResultBack;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩：长边不超过 1920 像素，JPEG 质量 80，存到压缩缓存目录
 */
public class ZImageUtil {

    private static final int MAX_SIDE = 1920;

    static File compressDir() {
        return new File(BaseApplication.getContext().getCacheDir(), "compress");
    }

    public static void compress(ZLocalMedia media, ResultBack<String> back) {
        String path = media == null ? null : media.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, so the sample factor can be chosen before
        // any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the long side fits: a 5000px side tries 1 and 2, then stops
        // at 4, since 5000/4 is 1250.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            back.onFailure(-3, "无法读取文件内容或文件已损坏");
            return;
        }
        File dir = compressDir();
        dir.mkdirs();
        // The time prefix plus the original name keeps outputs distinct; photo.png becomes the
        // time, an underscore and photo.png.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (Exception e) {
            back.onFailure(-4, e.getMessage());
            return;
        }
        // An exception thrown by onSuccess is passed to onFailure with code -5.
        try {
            back.onSuccess(out.getAbsolutePath());
        } catch (Exception e) {
            back.onFailure(-5, e.getMessage());
        }
    }
}
