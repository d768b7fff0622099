/*
 * Listener for image-load events. Each default callback forwards itself and its arguments to the
 * matching static method in ImageLoadingListenerUtils, so implementers override only the events
 * they care about.
 */
package com.bilibili.lib.image2.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageLoadingListener {

    default void onImageLoading(Uri uri) {
        ImageLoadingListenerUtils.notifyImageLoading(this, uri);
    }

    default void onIntermediateImageSet(ImageInfo imageInfo) {
        ImageLoadingListenerUtils.notifyIntermediateImageSet(this, imageInfo);
    }

    /**
     * This overload, which carries the cached bitmap, goes to a separate helper from the overload
     * that takes only the info.
     */
    default void onImageSet(ImageInfo imageInfo, Bitmap bitmapCache) {
        ImageLoadingListenerUtils.notifyImageSetWithBitmap(this, imageInfo, bitmapCache);
    }

    default void onImageSet(ImageInfo imageInfo) {
        ImageLoadingListenerUtils.notifyImageSet(this, imageInfo);
    }

    default void onImageLoadFailed(Throwable failed) {
        ImageLoadingListenerUtils.notifyImageLoadFailed(this, failed);
    }
}
