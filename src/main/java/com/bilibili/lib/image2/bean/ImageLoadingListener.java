package com.bilibili.lib.image2.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageLoadingListener {

    void onImageLoading(Uri uri);

    void onIntermediateImageSet(ImageInfo imageInfo);

    /**
     * Overload that also passes a bitmap alongside the image info.
     */
    void onImageSet(ImageInfo imageInfo, Bitmap bitmapCache);

    void onImageSet(ImageInfo imageInfo);

    void onImageLoadFailed(Throwable failed);
}
