/*
 * Wraps a drawable with Fresco's ForwardingDrawable; subclasses call releaseDelegate to drop it.
 */
package com.bilibili.lib.image2.bean.utils;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ForwardingDrawable;

/**
 * Forwards to a delegate drawable until it is released.
 */
public class DrawableWrapper extends ForwardingDrawable {
    public DrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    protected void releaseDelegate() {
        // Drops the delegate without requesting a redraw.
        setCurrentWithoutInvalidate(null);
    }
}
