/*
 * Animatable drawable base that wraps a delegate drawable. release frees that delegate, and
 * subclasses provide a separate preview drawable.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.drawable.Drawable;

import com.bilibili.lib.image2.bean.utils.DrawableWrapper;

public abstract class BiliAnimatedDrawable extends DrawableWrapper implements BiliAnimatable {
    public BiliAnimatedDrawable(Drawable drawable) {
        super(drawable);
    }

    public void release() {
        releaseDelegate();
    }

    public abstract Drawable getPreviewDrawable();
}
