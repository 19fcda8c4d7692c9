/*
 * Shared picker image engine. The private constructor leaves createGlideEngine as the only way to
 * obtain it, and it always returns the same object.
 */
package com.dalmevik.fast.imageloader.picker;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 选择器的 Glide 图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        return INSTANCE;
    }
}
