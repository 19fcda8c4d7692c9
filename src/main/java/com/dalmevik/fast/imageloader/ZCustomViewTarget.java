/*
 * Lets Glide load into any kind of view and hands subclasses the bare resource through a single
 * abstract method. The transition is dropped, and a failed load or a cleared resource leaves the
 * view unchanged.
 */
package com.dalmevik.fast.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 自定义加载目标，只需实现 onResourceReady(resource)
 */
public abstract class ZCustomViewTarget<T extends View, Z> extends CustomViewTarget<T, Z> {

    public ZCustomViewTarget(T view) {
        super(view);
    }

    public abstract void onResourceReady(Z resource);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // The transition argument is ignored; only the resource is forwarded.
        onResourceReady(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
    }
}
