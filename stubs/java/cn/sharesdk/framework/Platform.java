// Stand-in for cn.sharesdk.framework.Platform: share and showUser answer the listener on the main
// thread with the result a test set on ShareSDK, or a cancel.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    private static final int ACTION_SHARE = 1;
    private static final int ACTION_USER = 2;
    private PlatformActionListener listener;

    Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here, whereas the library clears the stored authorization.
     */
    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    public void showUser(String account) {
        answer(ACTION_USER);
    }

    /**
     * Only completion or cancel is reported, never onError, which the library calls on failure.
     */
    private void answer(int action) {
        PlatformActionListener listener = this.listener;
        HashMap<String, Object> result = ShareSDK.result;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result != null) {
                listener.onComplete(this, action, new HashMap<>(result));
            } else {
                listener.onCancel(this, action);
            }
        });
    }

    public static class ShareParams {
        public void setShareType(int shareType) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setTitle(String title) {
        }

        public void setUrl(String url) {
        }

        public void setText(String text) {
        }
    }
}
