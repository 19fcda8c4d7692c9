// Stand-in for the Qiniu PLDroid short video SDK (not served): a watermark setting; the editor draws
// no watermark, so nothing of it is kept.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLWatermarkSetting {
    public void setBitmap(Bitmap bitmap) {
    }

    public void setSize(float width, float height) {
    }

    public void setPosition(float x, float y) {
    }
}
