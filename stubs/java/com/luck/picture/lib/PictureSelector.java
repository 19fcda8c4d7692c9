// Stand-in for com.luck.picture.lib.PictureSelector: the picker offers the media that a test sets
// with setResult, or the files named in -Dstub.picker.media (comma-separated paths); none: cancel.
package com.luck.picture.lib;

import android.app.Activity;

import com.luck.picture.lib.entity.LocalMedia;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static List<LocalMedia> media;
    static boolean photoAlbum;

    public static void setResult(List<LocalMedia> media, boolean photoAlbum) {
        PictureSelector.media = media;
        PictureSelector.photoAlbum = photoAlbum;
    }

    static List<LocalMedia> offered() {
        List<LocalMedia> offered = new ArrayList<>();
        if (media != null) {
            offered.addAll(media);
        } else {
            for (String path : System.getProperty("stub.picker.media", "").split(",")) {
                if (!path.trim().isEmpty()) {
                    LocalMedia file = new LocalMedia();
                    file.path = file.realPath = path.trim();
                    file.mimeType = URLConnection.guessContentTypeFromName(file.path);
                    offered.add(file);
                }
            }
        }
        return offered;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector();
    }

    /**
     * chooseMode is ignored here, while PictureSelector limits its picker by it.
     */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel();
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel();
    }

    /**
     * Does nothing here, whereas PictureSelector starts playback of the video at the path.
     */
    public void externalPictureVideo(String path) {
    }
}
