/*
 * Wraps a platform Animator behind the SupportAnimator API, forwarding each control call to it and
 * reporting itself as a native animator. The animator is held weakly, so every method first reads
 * the reference and does nothing, or returns null or false, once the animator has been collected.
 * The RevealAnimator passed to the constructor goes to the superclass. Listener callbacks from the
 * platform animator are translated into the argument-free SupportAnimator listener methods.
 */
package com.bilibili.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class SupportAnimatorLollipop extends SupportAnimator {
    /**
     * The weak reference keeps this wrapper from holding the animator alive; once it is cleared,
     * the methods below become no-ops.
     */
    WeakReference<Animator> mAnimator;

    SupportAnimatorLollipop(Animator animator, RevealAnimator revealAnimator) {
        super(revealAnimator);
        mAnimator = new WeakReference<>(animator);
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        Animator animator = mAnimator.get();
        if (animator == null) {
            return;
        }
        // A null listener is passed through unchanged instead of being wrapped, while each
        // non-null call adds a fresh adapter, so the same listener added twice fires twice.
        if (listener == null) {
            animator.addListener(null);
        } else {
            // The adapter drops the Animator argument, since the SupportAnimator listener methods
            // take none.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat();
                }
            });
        }
    }

    @Override
    public void cancel() {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void end() {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public Object get() {
        return mAnimator.get();
    }

    @Override
    public boolean isRunning() {
        Animator animator = mAnimator.get();
        return animator != null && animator.isRunning();
    }

    @Override
    public boolean isNativeAnimator() {
        return true;
    }

    @Override
    public void setDuration(int duration) {
        Animator animator = mAnimator.get();
        if (animator != null) {
            // The int duration widens to the long that Animator.setDuration takes.
            animator.setDuration(duration);
        }
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    @Override
    public void setupEndValues() {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.setupEndValues();
        }
    }

    @Override
    public void setupStartValues() {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.setupStartValues();
        }
    }

    @Override
    public void start() {
        Animator animator = mAnimator.get();
        if (animator != null) {
            animator.start();
        }
    }
}
