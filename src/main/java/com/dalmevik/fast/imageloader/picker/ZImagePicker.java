/*
 * Static helpers that open the PictureSelector gallery for images, videos or mixed media with one
 * shared dark UI style, the Glide engine and portrait orientation. Results pass between the
 * library's LocalMedia and the app's ZLocalMedia through a Gson JSON round trip, so fields are
 * matched by their JSON names. It also wraps cache size and clearing, image and video preview, and
 * video thumbnail extraction written either to a file on external storage or to MediaStore. No
 * state is shared between calls apart from one constant, and the methods can be called in any
 * order.
 */
package com.dalmevik.fast.imageloader.picker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmevik.fast.imageloader.R;
import com.dalmevik.fast.imageloader.ZImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZImagePicker {

    /**
     * Default maximum total selection used by the short pickAll overload.
     */
    private static final int MAX_COUNT = 9;

    private static PictureParameterStyle getStyle() {
        return new PictureParameterStyle();
    }

    /**
     * 拉起图片选择器
     *
     * @param activity         activity
     * @param maxSelectNum     可以选择的最大数量
     * @param selectData       已经选择的数据
     * @param onResultBackListener 选择结果回调
     */
    public static void pickImage(Activity activity, int maxSelectNum, List<? extends ZLocalMedia> selectData, OnResultBackListener<ZLocalMedia> onResultBackListener) {
        // A maxSelectNum of 1 selects single mode, and with isSingleDirectReturn a tap returns at
        // once; any other value allows multiple selection. The listener must not be null, because
        // both callbacks use it directly.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .setPictureUIStyle(ofSelectNumberStyle(activity))
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .selectionMode(maxSelectNum == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                .isMaxSelectEnabledMask(true)
                .isSingleDirectReturn(true)
                .imageSpanCount(3)
                .maxSelectNum(maxSelectNum)
                .isAndroidQTransform(true)
                .isPreviewImage(false)
                .isShowPhotoAlbumButton(false)
                .selectionData(selectData == null || selectData.isEmpty() ? new ArrayList<>() : toLocalMedia(new Gson().toJson(selectData)))
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Library results are converted into new ZLocalMedia objects before they
                        // reach the caller.
                        onResultBackListener.onResult(toZLocalMedia(result));
                    }

                    @Override
                    public void onCancel() {
                        onResultBackListener.onCancel();
                    }
                });
    }

    /**
     * 拉起视频选择器
     *
     * @param activity         activity
     * @param onResultBackListener 选择结果回调
     */
    public static void pickVideo(Activity activity, OnResultBackListener<ZLocalMedia> onResultBackListener) {
        // Selects exactly one video between 3 and 180 seconds long (3 * 60); there is no
        // preselection or maximum-count parameter here.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .setPictureUIStyle(ofSelectNumberStyle(activity))
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .imageSpanCount(3)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isAndroidQTransform(true)
                .maxVideoSelectNum(1)
                .videoMaxSecond(3 * 60)
                .videoMinSecond(3)
                .isShowPhotoAlbumButton(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        onResultBackListener.onResult(toZLocalMedia(result));
                    }

                    @Override
                    public void onCancel() {
                        onResultBackListener.onCancel();
                    }
                });
    }

    /**
     * Defaults: at most 9 items in total, exactly one video (max and min both 1), a photo minimum
     * of 3, and the album button shown.
     */
    public static void pickAll(Activity activity, int minSelectNum, OnResultCallbackListener<ZLocalMedia> onResultCallbackListener) {
        pickAll(activity, MAX_COUNT, minSelectNum, 1, 1, 3, true, onResultCallbackListener);
    }

    public static void pickAll(Activity activity, int maxSelectNum, int minSelectNum, int maxVideoSelectNum, int minVideoSelectNum, int minPhotoSelectNum, boolean showPhotoAlbumButton, OnResultCallbackListener<ZLocalMedia> onResultCallbackListener) {
        // Mixed gallery with crop, compression, GIF, WebP and preview turned off and the
        // in-gallery camera turned on; videos must be 10 to 180 seconds long, which is a stricter
        // minimum than pickVideo's 3 seconds.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideEngine.createGlideEngine())
                .setPictureUIStyle(ofSelectNumberStyle(activity))
                .setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                .isUseCustomCamera(false)
                .isPageStrategy(true)
                .setRecyclerAnimationMode(1)
                .isWithVideoImage(false)
                .isMaxSelectEnabledMask(true)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .minSelectPhotoNum(Math.max(minSelectNum, minPhotoSelectNum))
                .maxVideoSelectNum(maxVideoSelectNum)
                .minVideoSelectNum(minVideoSelectNum)
                .imageSpanCount(3)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(false)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(false)
                .synOrAsy(false)
                .hideBottomControls(true)
                .isGif(false)
                .isWebp(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .videoMaxSecond(3 * 60)
                .videoMinSecond(10)
                .isFilterVideo(false)
                .isPreviewEggs(true)
                .isShowPhotoAlbumButton(showPhotoAlbumButton)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        onResultCallbackListener.onResult(toZLocalMedia(result));
                    }

                    @Override
                    public void onCancel() {
                        onResultCallbackListener.onCancel();
                    }

                    // This overload also forwards the isRadio flag, so callers of pickAll can
                    // receive either form of the result callback.
                    @Override
                    public void onResult(List<LocalMedia> result, boolean isRadio) {
                        onResultCallbackListener.onResult(toZLocalMedia(result), isRadio);
                    }
                });
    }

    /**
     * 预览图片
     *
     * @param activity activity
     * @param position 起始位置
     * @param data     预览数据
     */
    public static void preview(Activity activity, int position, List<? extends ZLocalMedia> data) {
        // Unlike pickImage, data is not checked for null or emptiness before it is converted for
        // the library's external preview starting at position.
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, toLocalMedia(new Gson().toJson(data)));
    }

    /**
     * 获取缓存大小
     *
     * @param context context
     * @return 图片、视频、音频缓存目录的总大小，失败时为0
     */
    public static long getCacheSize(Context context) {
        // Below Android M no runtime check is made; on M and later the method returns 0 without
        // touching the disk if read access to external storage has not been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        String diskCacheDir = PictureFileUtils.getDiskCacheDir(context);
        String videoDiskCacheDir = PictureFileUtils.getVideoDiskCacheDir(context);
        String audioDiskCacheDir = PictureFileUtils.getAudioDiskCacheDir(context);
        try {
            // Adds the sizes of the three library cache folders using the loader strategy's
            // folder-size routine; an exception from any one of them discards the partial sum and
            // leads to the 0 below.
            return ZImageLoader.getLoadImgStrategy().getFolderSize(new File(diskCacheDir)) +
                    ZImageLoader.getLoadImgStrategy().getFolderSize(new File(videoDiskCacheDir)) +
                    ZImageLoader.getLoadImgStrategy().getFolderSize(new File(audioDiskCacheDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 清除缓存
     *
     * @param context context
     */
    public static void clearCache(Context context) {
        // Deletion is left entirely to the library's helper for its cache directories.
        PictureFileUtils.deleteAllCacheDirFile(context);
    }

    /**
     * 全屏预览视频
     *
     * @param activity activity
     * @param videoPath 视频地址
     */
    public static void previewVideo(Activity activity, String videoPath) {
        // Plays the video in the library's own full-screen player.
        PictureSelector.create(activity).externalPictureVideo(videoPath);
    }

    /**
     * 截取视频帧并保存为缩略图文件
     */
    public static String getImageFile(Context context, String videoPath) {
        // The current millisecond time makes successive names distinct, for example
        // thumb_<millis>.jpg. The method returns "" when no frame could be extracted and null when
        // writing the file fails.
        String temp = "thumb_" + System.currentTimeMillis() + ".jpg";
        Bitmap bitmap = getBitmap(videoPath);
        if (bitmap == null) {
            return "";
        }
        return writeBitmap(bitmap, temp);
    }

    /**
     * 根据视频路径获取帧图
     *
     * @param path 路径
     * @return 帧图，失败时为null
     */
    public static Bitmap getBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time argument is in microseconds, so 1 asks for the very start of the video, and
            // OPTION_CLOSEST_SYNC takes the nearest sync frame; the retriever can still return
            // null here.
            return retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Release runs on every path, and its own exception is logged so that it does not
            // replace the frame already being returned.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String writeBitmap(Bitmap bitmap, String fileName) {
        // Fixed directory under the external storage root, shared by every call.
        String fileRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "cache/videoThumb/";
        File cacheFile = new File(fileRoot);
        // The result of mkdirs is ignored; if the directory still does not exist, listFiles
        // returns null, requireNonNull throws, and the outer catch returns null.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        try {
            // 缓存超过5个文件时清空目录
            int len = Objects.requireNonNull(cacheFile.listFiles()).length;
            // With 5 files present, nothing is deleted and a sixth file is written; the next call
            // sees 6, deletes them all, and writes one new file, so the count cycles from 1 to 6.
            if (len > 5) {
                // The directory is listed again, and each delete result is ignored, so a file that
                // cannot be deleted simply stays.
                File[] files = cacheFile.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            File file = new File(fileRoot + fileName);
            // Try-with-resources closes the stream on every path. The path is returned only when
            // compress reports success; otherwise execution falls through to null, and the partly
            // written file stays on disk.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                if (compressed) {
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the bitmap to the shared image collection through MediaStore and returns its Uri, or
     * null when the insert fails.
     */
    public static Uri writeBitmapQ(Context context, Bitmap bitmap, String fileName) {

        ContentValues values = new ContentValues();
        // The same fileName is used for both the display name and the description.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }

        // A write failure is only logged, so the Uri of the already inserted row is still
        // returned.
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return uri;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<LocalMedia> type, which erasure
     * would otherwise lose, so Gson builds LocalMedia elements instead of maps.
     */
    private static List<LocalMedia> toLocalMedia(String json) {
        Type type = new TypeToken<List<LocalMedia>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * Same round trip in reverse: fields with matching JSON names are copied into new ZLocalMedia
     * objects, and fields without a match are left out.
     */
    private static List<ZLocalMedia> toZLocalMedia(List<LocalMedia> data) {
        String raw = new Gson().toJson(data);
        Type type = new TypeToken<List<ZLocalMedia>>() {
        }.getType();
        return new Gson().fromJson(raw, type);
    }

    /**
     * A new style object is built on every call, so changes made to one picker's style never
     * affect another.
     */
    public static PictureSelectorUIStyle ofSelectNumberStyle(Activity activity) {
        PictureSelectorUIStyle mNumberBlueStyle = new PictureSelectorUIStyle();
        int dark = Color.parseColor("#212121");
        mNumberBlueStyle.picture_statusBarBackgroundColor = dark;
        mNumberBlueStyle.picture_container_backgroundColor = dark;
        mNumberBlueStyle.picture_switchSelectNumberStyle = true;

        mNumberBlueStyle.picture_navBarColor = Color.parseColor("#393a3e");
        // 勾选框样式
        mNumberBlueStyle.picture_check_style = R.drawable.background_picture_checkbox_num_selector;
        // 标题栏左侧关闭按钮图片
        mNumberBlueStyle.picture_top_leftBack = R.drawable.ic_action_close;
        mNumberBlueStyle.picture_top_titleRightTextColor = new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
        mNumberBlueStyle.picture_top_titleRightTextSize = 14;
        mNumberBlueStyle.picture_top_titleTextSize = 18;
        mNumberBlueStyle.picture_top_titleArrowUpDrawable = R.drawable.picture_icon_arrow_up;
        mNumberBlueStyle.picture_top_titleArrowDownDrawable = R.drawable.picture_icon_arrow_down;
        mNumberBlueStyle.picture_top_titleTextColor = Color.parseColor("#FFFFFF");
        mNumberBlueStyle.picture_top_titleBarBackgroundColor = Color.parseColor("#212121");
        // 专辑列表
        mNumberBlueStyle.picture_album_textSize = 16;
        mNumberBlueStyle.picture_album_backgroundStyle = R.drawable.picture_item_select_bg;
        mNumberBlueStyle.picture_album_textColor = Color.parseColor("#4d4d4d");
        mNumberBlueStyle.picture_album_checkDotStyle = R.drawable.background_picture_num;
        mNumberBlueStyle.picture_check_textColor = Color.parseColor("#333333");
        // 底部预览与完成按钮
        mNumberBlueStyle.picture_bottom_previewTextSize = 14;
        mNumberBlueStyle.picture_bottom_previewTextColor = new int[]{Color.parseColor("#9b9b9b"), Color.parseColor("#FEDB29")};
        mNumberBlueStyle.picture_bottom_completeRedDotTextSize = 12;
        mNumberBlueStyle.picture_bottom_completeTextSize = 14;
        mNumberBlueStyle.picture_bottom_completeRedDotTextColor = Color.parseColor("#333333");
        mNumberBlueStyle.picture_bottom_completeRedDotBackground = R.drawable.background_picture_num;
        mNumberBlueStyle.picture_bottom_completeTextColor = new int[]{Color.parseColor("#9b9b9b"), Color.parseColor("#FEDB29")};
        mNumberBlueStyle.picture_bottom_barBackgroundColor = Color.parseColor("#212121");
        mNumberBlueStyle.picture_adapter_item_camera_textColor = Color.parseColor("#FFFFFF");
        mNumberBlueStyle.picture_adapter_item_camera_textSize = 14;
        mNumberBlueStyle.picture_adapter_item_camera_textTopDrawable = R.drawable.picture_icon_camera;
        mNumberBlueStyle.picture_adapter_item_textSize = 12;
        mNumberBlueStyle.picture_adapter_item_textColor = Color.parseColor("#FFFFFF");
        mNumberBlueStyle.picture_bottom_originalPictureTextSize = 14;
        mNumberBlueStyle.picture_bottom_originalPictureCheckStyle = R.drawable.picture_original_blue_checkbox;
        mNumberBlueStyle.picture_bottom_originalPictureTextColor = Color.parseColor("#FFFFFF");

        // Sizes and texts that need a context are set only when the application context is not
        // null; otherwise the library's defaults for those fields are kept.
        Context appContext = activity.getApplicationContext();
        if (appContext != null) {
            // dip2px converts dp to pixels for the current density; for example, 48dp at density
            // 2.0 is about 96px.
            mNumberBlueStyle.picture_top_titleBarHeight = ScreenUtils.dip2px(appContext, 48);
            mNumberBlueStyle.picture_top_titleRightDefaultText = appContext.getString(R.string.picture_cancel);
            mNumberBlueStyle.picture_top_titleRightNormalText = appContext.getString(R.string.picture_cancel);

            mNumberBlueStyle.picture_bottom_barHeight = ScreenUtils.dip2px(appContext, 60);
            mNumberBlueStyle.picture_bottom_previewDefaultText = appContext.getString(R.string.picture_preview);
            mNumberBlueStyle.isCompleteReplaceNum = true;

            mNumberBlueStyle.picture_bottom_previewNormalText = appContext.getString(R.string.picture_preview_num);
            mNumberBlueStyle.picture_bottom_originalPictureText = appContext.getString(R.string.picture_original_image);
            // Hard-coded literal instead of a string resource, so this button text is the same in
            // every locale.
            mNumberBlueStyle.picture_bottom_completeDefaultText = "下一步";

            mNumberBlueStyle.picture_bottom_completeNormalText = "下一步";
            mNumberBlueStyle.picture_adapter_item_camera_text = appContext.getString(R.string.picture_take_picture);
        }
        return mNumberBlueStyle;
    }
}
