/*
 * VideoView whose measured size is scaled from the video width and height, set through the
 * setters, so that it covers the space the parent offers. Until both values are positive, it takes
 * the default size.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按视频宽高比铺满父布局(居中裁剪)的 VideoView
 */
public class FillParentVideoView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;

    public FillParentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // 取较大的缩放比，保证两边都铺满
            float scale = Math.max(width / (float) mVideoWidth, height / (float) mVideoHeight);
            // Example: a 1080x1920 slot with a 1920x1080 video gives scales 0.5625 and about
            // 1.778; the larger is taken, so the view measures about 3413x1920.
            width = (int) (mVideoWidth * scale);
            height = (int) (mVideoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }
}
