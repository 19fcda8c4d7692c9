// Stand-in for com.luck.picture.lib.PictureSelectionModel: the options change nothing; forResult
// reports the offered media, or a cancel, on the main thread.
package com.luck.picture.lib;

import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import java.util.List;

public class PictureSelectionModel {

    /**
     * Reports the offered media at once, from a main-thread post, or a cancel when none are
     * offered; PictureSelector instead opens its picker screen and reports what the user picks.
     */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        List<LocalMedia> media = PictureSelector.offered();
        boolean photoAlbum = PictureSelector.photoAlbum;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (media.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(media, photoAlbum);
            }
        });
    }

    /**
     * Empty body here, while PictureSelector opens a preview screen for the media at the given
     * position.
     */
    public void openExternalPreview(int position, List<LocalMedia> media) {
    }

    /**
     * These options are ignored in this stub, whereas PictureSelector uses them to configure its
     * picker screen.
     */
    public PictureSelectionModel imageEngine(ImageEngine engine) { return this; }
    public PictureSelectionModel selectionData(List<LocalMedia> selected) { return this; }
    public PictureSelectionModel setPictureUIStyle(PictureSelectorUIStyle style) { return this; }
    public PictureSelectionModel setPictureWindowAnimationStyle(PictureWindowAnimationStyle style) { return this; }
    public PictureSelectionModel setRequestedOrientation(int orientation) { return this; }
    public PictureSelectionModel selectionMode(int mode) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel maxSelectNum(int num) { return this; }
    public PictureSelectionModel minSelectNum(int num) { return this; }
    public PictureSelectionModel minSelectPhotoNum(int num) { return this; }
    public PictureSelectionModel maxVideoSelectNum(int num) { return this; }
    public PictureSelectionModel minVideoSelectNum(int num) { return this; }
    public PictureSelectionModel videoMaxSecond(int seconds) { return this; }
    public PictureSelectionModel videoMinSecond(int seconds) { return this; }
    public PictureSelectionModel setRecyclerAnimationMode(int mode) { return this; }
    public PictureSelectionModel isMaxSelectEnabledMask(boolean on) { return this; }
    public PictureSelectionModel isSingleDirectReturn(boolean on) { return this; }
    public PictureSelectionModel isAndroidQTransform(boolean on) { return this; }
    public PictureSelectionModel isPreviewImage(boolean on) { return this; }
    public PictureSelectionModel isPreviewVideo(boolean on) { return this; }
    public PictureSelectionModel isEnablePreviewAudio(boolean on) { return this; }
    public PictureSelectionModel isShowPhotoAlbumButton(boolean on) { return this; }
    public PictureSelectionModel isUseCustomCamera(boolean on) { return this; }
    public PictureSelectionModel isPageStrategy(boolean on) { return this; }
    public PictureSelectionModel isWithVideoImage(boolean on) { return this; }
    public PictureSelectionModel isReturnEmpty(boolean on) { return this; }
    public PictureSelectionModel closeAndroidQChangeWH(boolean on) { return this; }
    public PictureSelectionModel closeAndroidQChangeVideoWH(boolean on) { return this; }
    public PictureSelectionModel isOriginalImageControl(boolean on) { return this; }
    public PictureSelectionModel isCamera(boolean on) { return this; }
    public PictureSelectionModel isZoomAnim(boolean on) { return this; }
    public PictureSelectionModel isEnableCrop(boolean on) { return this; }
    public PictureSelectionModel isCompress(boolean on) { return this; }
    public PictureSelectionModel synOrAsy(boolean on) { return this; }
    public PictureSelectionModel hideBottomControls(boolean on) { return this; }
    public PictureSelectionModel isGif(boolean on) { return this; }
    public PictureSelectionModel isWebp(boolean on) { return this; }
    public PictureSelectionModel showCropFrame(boolean on) { return this; }
    public PictureSelectionModel showCropGrid(boolean on) { return this; }
    public PictureSelectionModel isOpenClickSound(boolean on) { return this; }
    public PictureSelectionModel isFilterVideo(boolean on) { return this; }
    public PictureSelectionModel isPreviewEggs(boolean on) { return this; }
}
