// Stand-in for com.luck.picture.lib.listener.OnResultCallbackListener; the picker calls the
// two-argument onResult, whose default passes the list on.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    default void onResult(List<T> result, boolean isPhotoAlbum) {
        onResult(result);
    }

    void onCancel();
}
