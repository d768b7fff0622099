/*
 * Keeps a color resource id and a PorterDuff mode and applies them as a color filter on a
 * BiliImageView. setColorFilter reapplies only when either value changes. tint() can be called
 * again to reapply the stored values, and resetColorFilter clears the filter.
 */
package com.bilibili.lib.image2.common.helper;

import android.graphics.PorterDuff;

import androidx.annotation.ColorRes;

import com.bilibili.lib.image2.view.BiliImageView;

public final class ImageTintHelper {

    private final BiliImageView imageView;
    /**
     * 0 means no tint is set, and tint() then does nothing.
     */
    private int colorResId;
    private PorterDuff.Mode tintMode;

    public ImageTintHelper(BiliImageView imageView) {
        this.imageView = imageView;
    }

    public final void resetColorFilter() {
        // The mode is kept, but zeroing the id makes the next setColorFilter call apply again.
        colorResId = 0;
        imageView.setColorFilter(null);
    }

    public final void setColorFilter(@ColorRes int color, PorterDuff.Mode mode) {
        if (colorResId != color || tintMode != mode) {
            colorResId = color;
            tintMode = mode;
            tint();
        }
    }

    public final void tint() {
        // Guards against resolving resource id 0 after a reset or before any color was set.
        if (colorResId == 0) {
            return;
        }
        final int color = imageView.getResources().getColor(colorResId);
        // A null mode uses the single-argument ImageView overload, which applies SRC_ATOP.
        if (tintMode == null) {
            imageView.setColorFilter(color);
        } else {
            imageView.setColorFilter(color, tintMode);
        }
    }
}
