// Stand-in for cc.shinichi.library.ImagePreview: a preview that opens nothing.
package cc.shinichi.library;

import android.content.Context;

import java.util.List;

public class ImagePreview {

    public static ImagePreview defaultConfig(Context context, int index) {
        return new ImagePreview();
    }

    /**
     * The list is ignored here, unlike in the library.
     */
    public ImagePreview setImageList(List<String> imageList) {
        return this;
    }

    public void start() {
    }
}
