package com.bilibili.lib.image2.bean;

import com.facebook.imagepipeline.image.f_2;

public final class ImageInfoKt {

    /**
     * Copies only width and height; animation info is always null here.
     */
    public static final ImageInfo transformImageInfo(f_2 imageInfo) {
        return new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight(), null);
    }
}
