/*
 * Strategy that gives an advanced thumbnail URL transformation to the base strategy and keeps its
 * own typed reference to it. Crop rectangle, percent and size-controller settings are pushed into
 * that shared transformation.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Rect;

import androidx.annotation.IntRange;

import com.bilibili.lib.image2.common.thumbnail.transform.AdvancedThumbnailUrlTransformation;

public final class AdvancedTransformStrategy extends ThumbnailUrlTransformStrategy {

    private final AdvancedThumbnailUrlTransformation advancedTransformation;

    public AdvancedTransformStrategy(AdvancedThumbnailUrlTransformation advancedTransformation) {
        super(advancedTransformation);
        this.advancedTransformation = advancedTransformation;
    }

    public final void setCropRect(int x, int y, int width, int height) {
        // Rect's constructor takes left, top, right, bottom, so width and height are stored as
        // right and bottom without being added to x and y.
        advancedTransformation.setCropRect$pangu(new Rect(x, y, width, height));
    }

    /**
     * The 1 to 1000 range is only an annotation hint; this method does not check it.
     */
    public final void setPercent(@IntRange(from = 1, to = 1000) int percent) {
        advancedTransformation.setPercent$pangu(percent);
    }

    public final void setThumbnailSizeController(IThumbnailSizeController sizeController) {
        advancedTransformation.setSizeController(sizeController);
    }
}
