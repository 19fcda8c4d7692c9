/*
 * Collects image options in a Builder and turns them into one Glide request when into is called.
 * apply builds the transformation list from the flags, then sets the disk cache strategy and
 * whether to skip the memory cache. Both into variants share apply: one loads into an ImageView,
 * the other decodes to BitmapDrawable for a custom target. Static helpers clear Glide's caches and
 * add up the size of a folder.
 */
package com.dalmevik.fast.imageloader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.dalmevik.fast.imageloader.picker.GlideRoundTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载(Glide)：ZImageLoader.with(context).load(url).circle().into(imageView)
 */
public class ZImageLoader {

    /**
     * cacheStrategy 的取值：0 自动，1 不缓存，2 全部，3 原始数据，4 转换后的图片
     */
    private static final DiskCacheStrategy[] CACHE_STRATEGIES = {DiskCacheStrategy.AUTOMATIC,
            DiskCacheStrategy.NONE, DiskCacheStrategy.ALL, DiskCacheStrategy.DATA, DiskCacheStrategy.RESOURCE};

    /**
     * One shared instance, returned by getLoadImgStrategy.
     */
    private static final LoadImgStrategy STRATEGY = new LoadImgStrategy();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static LoadImgStrategy getLoadImgStrategy() {
        return STRATEGY;
    }

    /**
     * 清除磁盘缓存(后台线程)和内存缓存
     */
    public static void clearCache(Context context, boolean clearDisk, boolean clearMemory) {
        Glide glide = Glide.get(context);
        // Memory is cleared on the calling thread, which Glide requires to be the main thread.
        if (clearMemory) glide.clearMemory();
        // The disk cache is cleared on a new thread because Glide does not allow that work on the
        // main thread.
        if (clearDisk) new Thread(glide::clearDiskCache).start();
    }

    public static class LoadImgStrategy {
        /**
         * 文件或目录的总字节数
         */
        public long getFolderSize(File file) {
            File[] files = file.listFiles();
            // listFiles returns null for a plain file or an unreadable path; a file then gives its
            // length, anything else gives 0.
            if (files == null) return file.isFile() ? file.length() : 0;
            long size = 0;
            // Recurses into every entry, so a folder with a 100-byte file and a subfolder holding
            // a 50-byte file gives 150.
            for (File f : files) size += getFolderSize(f);
            return size;
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Holds a String URL or an Integer resource id, whichever load was called last, and is
         * passed to Glide as it is.
         */
        private Object model;
        private boolean centerCrop, circle, skipDisk, skipMemory;
        /**
         * radius is in dp, and 0 means no rounding; cacheStrategy indexes CACHE_STRATEGIES and
         * starts at 0, automatic.
         */
        private int radius, cacheStrategy;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String url) {
            model = url;
            return this;
        }

        public Builder load(int resId) {
            model = resId;
            return this;
        }

        public Builder centerCrop() {
            centerCrop = true;
            return this;
        }

        public Builder circle() {
            circle = true;
            return this;
        }

        /**
         * 圆角(dp)
         */
        public Builder imageRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder cacheStrategy(int cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        /**
         * true turns the disk cache off for this request, overriding cacheStrategy.
         */
        public Builder isClearDiskCache(boolean clear) {
            skipDisk = clear;
            return this;
        }

        /**
         * true makes this request bypass the memory cache.
         */
        public Builder isClearMemory(boolean clear) {
            skipMemory = clear;
            return this;
        }

        public void into(ImageView imageView) {
            apply(Glide.with(context).load(model)).into(imageView);
        }

        public <T extends View> void into(ZCustomViewTarget<T, BitmapDrawable> target) {
            // Decodes as BitmapDrawable so that the result matches the target's resource type.
            apply(Glide.with(context).as(BitmapDrawable.class).load(model)).into(target);
        }

        @SuppressWarnings("unchecked")
        private <R> RequestBuilder<R> apply(RequestBuilder<R> request) {
            List<Transformation<android.graphics.Bitmap>> transforms = new ArrayList<>();
            // Transformations run in the order they are added, so center-crop comes before the
            // circle or rounded-corner crop.
            if (centerCrop) transforms.add(new CenterCrop());
            if (circle) transforms.add(new CircleCrop());
            if (radius > 0) transforms.add(new GlideRoundTransform(context, radius));
            // When no flag is set, the request keeps Glide's default transformation.
            if (!transforms.isEmpty()) request = request.transform(transforms.toArray(new Transformation[0]));
            // cacheStrategy wraps around the array length, so 7 gives index 2, which is ALL;
            // skipDisk forces NONE whatever the index.
            return request.diskCacheStrategy(skipDisk ? DiskCacheStrategy.NONE : CACHE_STRATEGIES[cacheStrategy % CACHE_STRATEGIES.length])
                    .skipMemoryCache(skipMemory);
        }
    }
}
