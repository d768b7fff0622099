/*
 * Static helper whose destination-config method returns null for every transformation and bitmap.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Bitmap;

public final class BitmapTransformUtils {
    public static BitmapConfig generateDestBitmapConfig(BitmapTransformation delegate, Bitmap originBitmap) {
        return null;
    }
}
