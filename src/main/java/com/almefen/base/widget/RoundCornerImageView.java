/*
 * Draws the image clipped to a rounded rectangle the size of the view. The radius is kept in
 * pixels, converted from dp when set. The clip path is rebuilt on every draw, so a resize needs no
 * extra handling.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.almefen.base.utils.HyScreenUtils;

/**
 * 圆角图片，默认圆角 5dp
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRadius = HyScreenUtils.dp2px(5);

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radius 圆角(dp)
     */
    public void setCornerRadius(int radius) {
        // Stored in pixels; invalidate makes onDraw rebuild the clip with the new radius.
        mRadius = HyScreenUtils.dp2px(radius);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // save and restore wrap the clip so that it applies only to what super.onDraw paints, not
        // to later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
