/*
 * Image view that tints itself while pressed and clears the tint otherwise; the tint is recomputed
 * on every drawable state change.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * 按下时变暗的圆角图片
 */
public class ColorFilterImageView extends RoundCornerImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP draws the #33000000 color only over the image's own pixels.
            setColorFilter(Color.parseColor("#33000000"), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
