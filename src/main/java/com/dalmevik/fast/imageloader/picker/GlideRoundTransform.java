/*
 * Glide transformation that center-crops each decoded bitmap to the requested output size and then
 * redraws it with rounded corners, using a radius fixed in pixels when the object is built; the
 * radius is also written into the disk cache key so that images with different rounding are cached
 * as separate entries.
 */
package com.dalmevik.fast.imageloader.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide圆角变换类
 */
public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, not dp, computed once in the constructor and never changed
     * afterwards.
     */
    private float radius = 0f;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        // Density comes from the system display metrics, and the passed context is not used; for
        // example, density 3.0 and dp 4 give a 12px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool,
                               Bitmap toTransform,
                               int outWidth,
                               int outHeight) {
        // The crop runs first, so the rounded rectangle drawn below covers the whole outWidth ×
        // outHeight result.
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuses a pooled ARGB_8888 bitmap of the same size when one is available, and allocates a
        // new one only when the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels inside the rounded rectangle, so only the
        // corners are left unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    public String getId() {
        // The radius is rounded for the key; for example, 12.0f appends "12" to the class name.
        return getClass().getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(CHARSET));
    }
}
