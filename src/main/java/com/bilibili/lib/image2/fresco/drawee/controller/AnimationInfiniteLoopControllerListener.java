/*
 * Wraps a ControllerListener so that, when the final image is set, an AnimatedDrawable2 gets an
 * animation listener and, if a positive loop count was set, a LoopCountModifyingBackend around its
 * current backend. Every ControllerListener callback is then forwarded to the delegate when it is
 * non-null. The loop count is read only in onFinalImageSet, so setPlayAnimationLoopCount must be
 * called before that callback to take effect.
 */
package com.bilibili.lib.image2.fresco.drawee.controller;

import android.graphics.drawable.Animatable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;

import com.bilibili.lib.image2.fresco.animation.backend.LoopCountModifyingBackend;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 本类用于控制动画的循环播放
 * 最终图片设置后为动画设置循环次数和动画状态回调，并把各个回调转发给被包装的 [ControllerListener]
 */
public final class AnimationInfiniteLoopControllerListener<T extends ImageInfo> implements ControllerListener<T> {

    private final ControllerListener<T> delegate;
    private final com.facebook.fresco.animation.drawable.BaseAnimationListener animationListener;

    /**
     * Null or a count of zero or less leaves the drawable's backend as it is.
     */
    private Integer loopCount;

    public AnimationInfiniteLoopControllerListener(ControllerListener<T> delegate, com.facebook.fresco.animation.drawable.BaseAnimationListener animationListener) {
        this.delegate = delegate;
        this.animationListener = animationListener;
    }

    public final void setPlayAnimationLoopCount(Integer loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void onFinalImageSet(String id, T imageInfo, Animatable animatable) {
        // Settings are applied before the delegate is told, so the delegate already receives the
        // drawable with its loop count and listener in place.
        applyAnimationSettings(animatable);

        if (delegate != null) {
            delegate.onFinalImageSet(id, imageInfo, animatable);
        }
    }

    /**
     * Any other animatable, null included, gets neither a loop count nor a listener.
     */
    private void applyAnimationSettings(Animatable animatable) {
        // 现在只支持 AnimatedDrawable2 的循环播放
        if (animatable instanceof AnimatedDrawable2) {
            Integer loopCount = this.loopCount;
            if (loopCount != null) {
                int count = loopCount;
                if (count > 0) {
                    AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    // 拿出以前的动画适配器
                    com.facebook.fresco.animation.backend.AnimationBackend oldBackend = animatedDrawable2.getAnimationBackend();
                    // 设置动画适配器
                    if (oldBackend != null) {
                        // The current backend becomes the wrapped one; when the drawable has no
                        // backend, no loop count is applied, though the listener still is.
                        animatedDrawable2.setAnimationBackend(new LoopCountModifyingBackend<>(oldBackend, count));
                    }
                }
            }
            // 设置动画状态回调
            ((AnimatedDrawable2) animatable).setAnimationListener(animationListener != null ?
                    animationListener : new DefaultAnimationListener());
        }
    }

    /**
     * The remaining callbacks only forward; a null delegate makes each of them a no-op.
     */
    @Override
    public void onIntermediateImageSet(String id, T imageInfo) {
        if (delegate != null) {
            delegate.onIntermediateImageSet(id, imageInfo);
        }
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        if (delegate != null) {
            delegate.onIntermediateImageFailed(id, throwable);
        }
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        if (delegate != null) {
            delegate.onSubmit(id, callerContext);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        if (delegate != null) {
            delegate.onFailure(id, throwable);
        }
    }

    @Override
    public void onRelease(String id) {
        if (delegate != null) {
            delegate.onRelease(id);
        }
    }

    // 默认的动画状态回调，动画停止时重置到第一帧
    private static final class DefaultAnimationListener extends com.facebook.fresco.animation.drawable.BaseAnimationListener {
        public DefaultAnimationListener() {
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            super.onAnimationStop(drawable);
            if (drawable != null) {
                // After the base handling, the drawable is moved back to frame 0, so it shows its
                // first frame instead of the one it stopped on.
                drawable.jumpToFrame(0);
            }
        }
    }
}
