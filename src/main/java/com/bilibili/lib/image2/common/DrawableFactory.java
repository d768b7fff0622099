/*
 * Contract for building a Drawable from a decoded image holder and reporting which holders it
 * supports.
 */
package com.bilibili.lib.image2.common;

import android.graphics.drawable.Drawable;

import com.bilibili.lib.image2.bean.DecodedImageHolder;

public interface DrawableFactory {
    Drawable createDrawable(DecodedImageHolder<?> decodedImageHolder);

    boolean supportsImageType(DecodedImageHolder<?> decodedImageHolder);
}
