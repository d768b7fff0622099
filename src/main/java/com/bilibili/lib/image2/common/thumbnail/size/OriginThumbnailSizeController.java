/*
 * Sizes the thumbnail to the original image: returns the origin width and height carried by the
 * parameters, unchanged.
 */
package com.bilibili.lib.image2.common.thumbnail.size;

import android.graphics.Point;

import com.bilibili.lib.image2.bean.IThumbnailSizeController;

/**
 * 使用原图大小作为缩略图大小
 */
public final class OriginThumbnailSizeController implements IThumbnailSizeController {
    private final String tagSuffix;

    public OriginThumbnailSizeController(String tagSuffix) {
        this.tagSuffix = tagSuffix;
    }

    @Override
    public Point adjust(Param param) {
        return new Point(param.getOriginWidth(), param.getOriginHeight());
    }

    @Override
    public String tag() {
        // Appending the suffix gives each instance its own tag, so several configurations can be
        // told apart.
        return "OriginThumbnailSizeController-" + tagSuffix;
    }
}
