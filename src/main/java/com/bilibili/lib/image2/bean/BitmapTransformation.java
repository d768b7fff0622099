/*
 * By default, generateDestBitmapConfig leaves choosing the output bitmap's config to
 * BitmapTransformUtils; implementations may override it.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap in place; the cache key tells transformed results apart.
 */
public interface BitmapTransformation {
    String getCacheKey();

    void transform(Bitmap bitmap);

    default BitmapConfig generateDestBitmapConfig(Bitmap originBitmap) {
        return BitmapTransformUtils.generateDestBitmapConfig(this, originBitmap);
    }
}
