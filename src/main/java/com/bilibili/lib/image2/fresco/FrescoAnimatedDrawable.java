/*
 * Wraps a Fresco AnimatedDrawable2 with a preview drawable as a BiliAnimatedDrawable. Each
 * animation call reads the field first. Once release has nulled it, these calls do nothing, and
 * getFrameCount and isRunning return 0 and false. release lets the superclass release first, then
 * drops the animated drawable's frame caches and clears both references.
 */
package com.bilibili.lib.image2.fresco;

import android.graphics.drawable.Drawable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import com.bilibili.lib.image2.bean.AnimationListener;
import com.bilibili.lib.image2.bean.BiliAnimatedDrawable;
import com.bilibili.lib.image2.fresco.delegate.AnimationListenerDelegate;

public final class FrescoAnimatedDrawable extends BiliAnimatedDrawable {

    private AnimatedDrawable2 animatedDrawable;
    private Drawable previewDrawable;

    /**
     * Ignores the argument and always returns null, so the current drawable cannot be swapped
     * through this wrapper.
     */
    @Override
    public Drawable setCurrent(Drawable drawable) {
        return null;
    }

    public FrescoAnimatedDrawable(AnimatedDrawable2 animatedDrawable, Drawable previewDrawable) {
        // The same drawable goes both to the superclass constructor and to the local field used
        // for animation calls.
        super(animatedDrawable);
        this.animatedDrawable = animatedDrawable;
        this.previewDrawable = previewDrawable;
    }

    @Override
    public int getFrameCount() {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        // Returns 0 once release has cleared the field.
        return drawable != null ? drawable.getFrameCount() : 0;
    }

    @Override
    public Drawable getPreviewDrawable() {
        return this.previewDrawable;
    }

    @Override
    public boolean isRunning() {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        return drawable != null ? drawable.isRunning() : false;
    }

    @Override
    public void jumpToFrame(int frame) {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.jumpToFrame(frame);
        }
    }

    @Override
    public void release() {
        // The superclass releases first; the caches are dropped while the field is still set, and
        // only then is it cleared.
        super.release();
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.dropCaches();
        }
        // Clearing both references makes every later call take the null branch.
        this.animatedDrawable = null;
        this.previewDrawable = null;
    }

    @Override
    public void resetToFirstFrame() {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.jumpToFrame(0);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener animationListener) {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            // A null listener clears the drawable's listener; a non-null one is wrapped in a new
            // delegate.
            drawable.setAnimationListener(animationListener != null ? new AnimationListenerDelegate(animationListener) : null);
        }
    }

    @Override
    public void start() {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public void stop() {
        AnimatedDrawable2 drawable = this.animatedDrawable;
        if (drawable != null) {
            drawable.stop();
        }
    }
}
