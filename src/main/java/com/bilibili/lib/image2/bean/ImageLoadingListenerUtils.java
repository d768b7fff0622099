/*
 * Static notification entry points, one for each ImageLoadingListener callback, each taking the
 * listener and that callback's arguments. Their bodies run no statements.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public final class ImageLoadingListenerUtils {
    public static void notifyImageLoading(ImageLoadingListener listener, Uri uri) {
    }

    public static void notifyIntermediateImageSet(ImageLoadingListener listener, ImageInfo imageInfo) {
    }

    public static void notifyImageSetWithBitmap(ImageLoadingListener listener, ImageInfo imageInfo, Bitmap bitmap) {
    }

    public static void notifyImageSet(ImageLoadingListener listener, ImageInfo imageInfo) {
    }

    public static void notifyImageLoadFailed(ImageLoadingListener listener, Throwable failed) {
    }
}
