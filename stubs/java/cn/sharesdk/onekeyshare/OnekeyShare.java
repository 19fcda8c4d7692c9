// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare: shares like Platform.share, with no chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private PlatformActionListener callback;

    /**
     * The shared content is ignored here; the library sends the title, text, image and link.
     */
    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(null);
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams());
    }
}
