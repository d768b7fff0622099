/*
 * Supplies a thumbnail size from a fixed maximum width, height and scale mode set at construction.
 * adjust ignores its parameter and passes those values to ThumbSizeController.adjust, and tag
 * returns a fixed name.
 */
package com.bilibili.lib.image2.view.legacy;

import android.graphics.Point;

import com.bilibili.lib.image.ThumbSizeController;
import com.bilibili.lib.image2.bean.IThumbnailSizeController;

final class StaticImageView2ThumbSizeController implements IThumbnailSizeController {

    private final float maxWidth;
    private final float maxHeight;
    private final int scaleMode;

    public StaticImageView2ThumbSizeController(float maxWidth, float maxHeight, int scaleMode) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleMode = scaleMode;
    }

    @Override
    public Point adjust(Param param) {
        // If either bound is zero or negative, the result is a 0x0 point and the shared calculator
        // is not called.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return new Point(0, 0);
        }
        return ThumbSizeController.adjust(maxWidth, maxHeight, scaleMode);
    }

    @Override
    public String tag() {
        return "StaticImageView2ThumbSizeController";
    }
}
