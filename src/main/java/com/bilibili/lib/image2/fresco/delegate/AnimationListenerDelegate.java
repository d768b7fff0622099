/*
 * Adapts Fresco animation callbacks to the library's AnimationListener. Each non-null
 * AnimatedDrawable2 is wrapped in a new FrescoAnimatable. Of the frame callbacks, only the final
 * frame is forwarded.
 */
package com.bilibili.lib.image2.fresco.delegate;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import com.bilibili.lib.image2.bean.AnimationListener;
import com.bilibili.lib.image2.fresco.FrescoAnimatable;

public final class AnimationListenerDelegate extends BaseAnimationListener {

    /**
     * Called without a null check in every callback, so it must be non-null.
     */
    private final AnimationListener listener;

    public AnimationListenerDelegate(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
        // With getFrameCount() of 10, only frameNumber 9 reaches onAnimationLastFrame; other
        // frames are dropped.
        if (drawable != null && frameNumber == drawable.getFrameCount() - 1) {
            listener.onAnimationLastFrame(new FrescoAnimatable(drawable));
        }
    }

    @Override
    public void onAnimationStart(AnimatedDrawable2 drawable) {
        // A null drawable is passed on as null rather than wrapped.
        listener.onAnimationStart(drawable != null ? new FrescoAnimatable(drawable) : null);
    }

    @Override
    public void onAnimationStop(AnimatedDrawable2 drawable) {
        listener.onAnimationStop(drawable != null ? new FrescoAnimatable(drawable) : null);
    }
}
