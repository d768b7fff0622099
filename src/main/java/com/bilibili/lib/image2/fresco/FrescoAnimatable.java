/*
 * Adapts an Animatable to the BiliAnimatable interface. start, stop and isRunning go straight to
 * the wrapped object, which works for any Animatable. Frame count, frame jumps and the listener
 * are forwarded only after an instanceof check against Fresco's AnimatedDrawable2.
 */
package com.bilibili.lib.image2.fresco;

import android.graphics.drawable.Animatable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import com.bilibili.lib.image2.bean.AnimationListener;
import com.bilibili.lib.image2.bean.BiliAnimatable;
import com.bilibili.lib.image2.fresco.delegate.AnimationListenerDelegate;

/**
 * Wraps any Animatable; frame-level calls work only when it is an AnimatedDrawable2 and are no-ops otherwise.
 */
public final class FrescoAnimatable implements BiliAnimatable {

    private final Animatable animatable;

    public FrescoAnimatable(Animatable animatable) {
        this.animatable = animatable;
    }

    public final Animatable getAnimatable() {
        return this.animatable;
    }

    @Override
    public int getFrameCount() {
        Animatable animatable = this.animatable;
        // Animatables that are not AnimatedDrawable2 report zero frames.
        return animatable instanceof AnimatedDrawable2 ? ((AnimatedDrawable2) animatable).getFrameCount() : 0;
    }

    @Override
    public boolean isRunning() {
        // No type check here, so this works for every wrapped Animatable.
        return this.animatable.isRunning();
    }

    @Override
    public void jumpToFrame(int frame) {
        Animatable animatable = this.animatable;
        if (animatable instanceof AnimatedDrawable2) {
            ((AnimatedDrawable2) animatable).jumpToFrame(frame);
        }
    }

    @Override
    public void resetToFirstFrame() {
        Animatable animatable = this.animatable;
        // Resetting is a jump to frame zero on the drawable.
        if (animatable instanceof AnimatedDrawable2) {
            ((AnimatedDrawable2) animatable).jumpToFrame(0);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener animationListener) {
        Animatable animatable = this.animatable;
        // A null listener is passed on as null, clearing the drawable's listener; a non-null one
        // is wrapped in a new delegate on each call.
        if (animatable instanceof AnimatedDrawable2) {
            ((AnimatedDrawable2) animatable).setAnimationListener(animationListener != null ? new AnimationListenerDelegate(animationListener) : null);
        }
    }

    @Override
    public void start() {
        // Forwarded without a type check, like stop and isRunning.
        this.animatable.start();
    }

    @Override
    public void stop() {
        this.animatable.stop();
    }
}
