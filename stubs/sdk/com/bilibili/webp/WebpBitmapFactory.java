/*
 * Stand-in for the native static-WebP decoder library (com.bilibili.webp), which no registry
 * serves. It decodes with the platform's BitmapFactory, which reads WebP itself.
 */
package com.bilibili.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

public final class WebpBitmapFactory {
    private static int defaultDensity;

    private WebpBitmapFactory() {
    }

    public static void setDefaultDensity(int density) {
        defaultDensity = density;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        return BitmapFactory.decodeStream(is, outPadding, opts);
    }
}
