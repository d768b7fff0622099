/*
 * Supplies one shared quintic ease-out interpolator, which sends animation progress through
 * quinticInterpolation.
 */
package com.bilibili.pangu.base.ui.widget.swipeloading;

import android.view.animation.Interpolator;

public final class SwipeLoadingLayoutKt {
    private static final Interpolator sQuinticInterpolator = new Interpolator() {
        public final float getInterpolation(float input) {
            return SwipeLoadingLayoutKt.quinticInterpolation(input);
        }
    };

    public static final Interpolator getSQuinticInterpolator() {
        return sQuinticInterpolator;
    }

    // Quintic ease-out: (t - 1)^5 + 1
    private static final float quinticInterpolation(float input) {
        // Worked example: input 0.5 gives shifted -0.5, whose fifth power is -0.03125, so the
        // result is 0.96875; input 0 gives 0 and input 1 gives 1.
        float shifted = input - 1.0f;
        return (shifted * shifted * shifted * shifted * shifted) + 1.0f;
    }
}
