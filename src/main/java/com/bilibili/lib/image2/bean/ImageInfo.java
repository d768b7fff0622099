package com.bilibili.lib.image2.bean;

/**
 * Immutable image size with optional animation info. Width and height are stored exactly as given,
 * without range checks.
 */
public final class ImageInfo {
    private final int width;

    private final int height;

    /**
     * This may be null; the Fresco conversion in ImageInfoKt always passes null.
     */
    private final AnimationInfo animateInfo;

    public ImageInfo(int width, int height, AnimationInfo animateInfo) {
        this.width = width;
        this.height = height;
        this.animateInfo = animateInfo;
    }

    public final AnimationInfo getAnimateInfo() {
        return animateInfo;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }
}
