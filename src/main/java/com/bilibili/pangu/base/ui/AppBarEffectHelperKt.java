/*
 * Links an AppBarLayout's scroll offset to the alpha of two groups of views. addFadeInOutEffect
 * checks its fractions and then registers a listener that calls updateFadeAlpha on every offset
 * change. Between the start and end fractions of the total scroll range, fade-in views go from
 * alpha 0 to 1 and fade-out views do the reverse; outside that window both stay clamped.
 */
package com.bilibili.pangu.base.ui;

import android.view.View;

import androidx.annotation.FloatRange;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarEffectHelperKt {

    public static void addFadeInOutEffect(final AppBarLayout appBarLayout,
                                                 @FloatRange(from = 0.0, to = 1.0) final float triggerOffsetPercent, // 改变透明度的起始scroll偏移百分比
                                                 @FloatRange(from = 0.0, to = 1.0) final float triggerOffsetEndPercent, // 改变透明度的终止scroll偏移百分比
                                                 final View[] fadeInViews,
                                                 final View[] fadeOutViews) {
        // Both fractions must lie within [0, 1]; otherwise an IllegalStateException is thrown
        // before any listener is added.
        if (!(0.0F <= triggerOffsetPercent && triggerOffsetPercent <= 1.0F
                && 0.0F <= triggerOffsetEndPercent && triggerOffsetEndPercent <= 1.0F)) {
            throw new IllegalStateException("triggerOffsetPercent must in 0.0 - 1.0");
        }
        // Requiring end > start keeps the divisor in updateFadeAlpha positive and nonzero.
        if (!(triggerOffsetEndPercent > triggerOffsetPercent)) {
            throw new IllegalStateException("triggerOffsetEndPercent must greater than triggerOffsetStartPercent");
        }
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> updateFadeAlpha(triggerOffsetPercent, triggerOffsetEndPercent, fadeInViews, fadeOutViews, layout, offset));
    }

    /**
     * Example: with a scroll range of 200, start 0.25, end 0.75 and offset -100, progress is (0.5
     * - 0.25) / 0.5 = 0.5, so both groups get alpha 0.5. An offset of -30 gives (0.15 - 0.25) /
     * 0.5 = -0.2, which is clamped to 0, so fade-in views are hidden and fade-out views are fully
     * opaque.
     */
    private static void updateFadeAlpha(final float triggerOffsetPercent,
                                                       final float triggerOffsetEndPercent,
                                                       final View[] fadeInViews,
                                                       final View[] fadeOutViews,
                                                       final AppBarLayout layout,
                                                       final int offset) {
        // 进度与透明度映射在[0, 1]的区间范围内
        float progressAlpha = Math.min(1F,
                Math.max(0F, (Math.abs(offset) / (float) layout.getTotalScrollRange() - triggerOffsetPercent)
                        / (triggerOffsetEndPercent - triggerOffsetPercent)));
        // 设置透明度
        for (final View item : fadeInViews) {
            item.setAlpha(progressAlpha);
        }

        // 设置透明度
        for (final View item : fadeOutViews) {
            item.setAlpha(1F - progressAlpha);
        }
    }
}
