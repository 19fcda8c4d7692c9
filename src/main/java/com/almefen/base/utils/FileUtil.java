/*
 * Launches system activities to install an APK, crop an image or pick from the gallery, each
 * through startActivityForResult so the result returns to the given Activity under requestCode. It
 * can also empty the folder where ZImageUtil writes compressed images.
 */
package com.almefen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 文件：安装包、图片裁剪、相册、压缩缓存
 */
public class FileUtil {

    public static Uri getUriForFile(Context context, String path) {
        // The authority is the package name plus ".fileprovider", so a FileProvider with that
        // authority must cover the path, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static void installApk(Activity activity, int requestCode, File file) {
        // A null or missing file returns without starting anything, so no result arrives for
        // requestCode.
        if (file == null || !file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getUriForFile(activity, file.getAbsolutePath()), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 系统裁剪，结果写入返回的文件 Uri
     */
    public static Uri cropImageUri(Activity activity, Uri source, int outputX, int outputY, int requestCode) {
        // The time in the file name gives each crop its own file. The caller must keep the
        // returned Uri to read the image in onActivityResult, because return-data is false and the
        // image is written only to that file.
        File out = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(out);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    public static void openSysGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * 清空图片压缩缓存
     */
    public static void clearCompressCache() {
        File[] files = ZImageUtil.compressDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            // Each delete result is ignored, so a file that cannot be deleted stays without any
            // report.
            file.delete();
        }
    }
}
