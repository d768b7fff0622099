/*
 * Converts Fresco image info into this package's ImageInfo, keeping the width and height and
 * setting the animation info to null.
 */
package com.bilibili.lib.image2.bean;


public final class ImageInfoKt {

    public static final ImageInfo transformImageInfo(com.facebook.imagepipeline.image.ImageInfo imageInfo) {
        return new ImageInfo(imageInfo.getWidth(), imageInfo.getHeight(), null);
    }
}
