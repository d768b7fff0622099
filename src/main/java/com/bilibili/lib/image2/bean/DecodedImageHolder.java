/*
 * Holder of decoded image data tied to a lifecycle and a cache key. Subclasses supply the data, a
 * tag and a validity check, and can record the image's dimensions and animation info through
 * setImageInfo.
 */
package com.bilibili.lib.image2.bean;

import androidx.lifecycle.Lifecycle;

import com.bilibili.lib.image2.common.AbstractDataHolder;

/**
 * @param <T> original image data
 */
public abstract class DecodedImageHolder<T> extends AbstractDataHolder<T> {

    public DecodedImageHolder(Lifecycle lifecycle,
                              String cacheKey) {
        super(lifecycle, cacheKey);
    }

    /**
     * This stays null until a subclass calls setImageInfo, so callers of getImageInfo must handle
     * null.
     */
    private ImageInfo imageInfo;

    @Override
    public abstract T get();

    @Override
    public abstract String tag();

    @Override
    public abstract boolean isValid();

    public final ImageInfo getImageInfo() {
        return imageInfo;
    }

    protected final void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
