package com.bilibili.lib.image2.fresco;

import android.graphics.drawable.Drawable;

import c3.a_2;

import com.bilibili.lib.image2.bean.AnimationListener;
import com.bilibili.lib.image2.bean.BiliAnimatedDrawable;
import com.bilibili.lib.image2.fresco.delegate.AnimationListenerDelegate;

public final class FrescoAnimatedDrawable extends BiliAnimatedDrawable {

    private a_2 animatedDrawable;
    private Drawable previewDrawable;

    /**
     * Ignores the argument and always returns null, so the current drawable cannot be swapped
     * through this call.
     */
    @Override
    public Drawable setCurrent(Drawable drawable) {
        return null;
    }

    /**
     * Both drawables are held only until release.
     */
    public FrescoAnimatedDrawable(a_2 animatedDrawable, Drawable previewDrawable) {
        super(animatedDrawable);
        this.animatedDrawable = animatedDrawable;
        this.previewDrawable = previewDrawable;
    }

    @Override
    public int getFrameCount() {
        a_2 drawable = this.animatedDrawable;
        return drawable != null ? drawable.getFrameCount() : 0;
    }

    @Override
    public Drawable getPreviewDrawable() {
        return this.previewDrawable;
    }

    @Override
    public boolean isRunning() {
        a_2 drawable = this.animatedDrawable;
        return drawable != null ? drawable.isRunning() : false;
    }

    @Override
    public void jumpToFrame(int frame) {
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.jumpToFrame(frame);
        }
    }

    @Override
    public void release$imageloader_release() {
        // The superclass releases first, then the animated drawable before both references are
        // dropped.
        super.release$imageloader_release();
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.a();
        }
        this.animatedDrawable = null;
        this.previewDrawable = null;
    }

    @Override
    public void resetToFirstFrame() {
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.jumpToFrame(0);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener animationListener) {
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            // A null listener is passed through as null to clear it, rather than being wrapped.
            drawable.i(animationListener != null ? new AnimationListenerDelegate(animationListener) : null);
        }
    }

    @Override
    public void start() {
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public void stop() {
        a_2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.stop();
        }
    }
}
