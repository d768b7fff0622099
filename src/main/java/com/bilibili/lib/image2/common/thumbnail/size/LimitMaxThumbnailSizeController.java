/*
 * Caps the thumbnail size computed by a default size controller at a maximum width and height,
 * where a non-positive maximum means that side has no limit. A loader flag, read on every adjust
 * call, picks one of two behaviours. The old way clamps each side on its own. The new way replaces
 * both sides with the maxima as soon as either side exceeds its limit.
 */
package com.bilibili.lib.image2.common.thumbnail.size;

import android.graphics.Point;

import androidx.annotation.VisibleForTesting;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.bean.IThumbnailSizeController;

/**
 * 限制缩略图的最大宽度或高度
 */
public final class LimitMaxThumbnailSizeController implements IThumbnailSizeController {
    private final int maxWidth;
    private final int maxHeight;

    public LimitMaxThumbnailSizeController(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Point adjust(Param param) {
        // Because the flag is checked per call, switching it changes results without recreating
        // the controller.
        if (BiliImageLoader.INSTANCE.isEnableNewLimitMaxThumbnailSizeController$pangu()) {
            return adjusNewWay(param);
        }
        return adjustOldWay(param);
    }

    @VisibleForTesting
    public final Point adjustOldWay(Param param) {
        int width, height;
        Point point = new DefaultThumbnailSizeController().adjust(param);
        // Each side is clamped separately: with maxWidth 400, maxHeight 0 and a computed 600x300,
        // the result is 400x300.
        if (maxWidth <= 0 || point.x <= maxWidth) {
            width = point.x;
        } else {
            width = maxWidth;
        }
        if (maxHeight <= 0 || point.y <= maxHeight) {
            height = point.y;
        } else {
            height = maxHeight;
        }
        return new Point(width, height);
    }

    @VisibleForTesting
    public final Point adjusNewWay(Param param) {
        Point point = new DefaultThumbnailSizeController2().adjust(param);

        boolean removeSize = false;
        // Either side over its limit switches both: with maxima 400x0 and a computed 600x300, the
        // result is 400x0, so a non-positive maximum can appear in the output here.
        removeSize = removeSize || (maxWidth > 0 && point.x > maxWidth);
        removeSize = removeSize || (maxHeight > 0 && point.y > maxHeight);

        return new Point(removeSize ? maxWidth : point.x, removeSize ? maxHeight : point.y);
    }

    @Override
    public String tag() {
        return "LimitMaxThumbnailSizeController";
    }
}
