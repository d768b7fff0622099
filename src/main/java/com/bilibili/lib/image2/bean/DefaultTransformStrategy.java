package com.bilibili.lib.image2.bean;

import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController;
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController2;
import com.bilibili.lib.image2.common.thumbnail.transform.DefaultThumbnailUrlTransformation;

/**
 * The setters change the same transformation instance passed to super, so they affect the URL it
 * produces.
 */
public final class DefaultTransformStrategy extends ThumbnailUrlTransformStrategy {

    private final DefaultThumbnailUrlTransformation defaultTransformation;

    public DefaultTransformStrategy(DefaultThumbnailUrlTransformation defaultTransformation) {
        super(defaultTransformation, null);
        this.defaultTransformation = defaultTransformation;
    }

    public final void disableCrop() {
        defaultTransformation.setRequiredCrop$imageloader_release(false);
    }

    /**
     * One-way switch: once set to true, nothing here sets it back to false.
     */
    public final void forceFirstFrame() {
        defaultTransformation.setRequiredFirstFrame$imageloader_release(true);
    }

    /**
     * True only when the current controller is an instance of either default controller class or
     * one of their subclasses. A null controller gives false.
     */
    public final boolean isDefaultThumbSizeController$imageloader_release() {
        return (defaultTransformation.getSizeController$imageloader_release() instanceof DefaultThumbnailSizeController)
                || (defaultTransformation.getSizeController$imageloader_release() instanceof DefaultThumbnailSizeController2);
    }

    /**
     * One-way switch, like forceFirstFrame.
     */
    public final void noQuality() {
        defaultTransformation.setRequiredNoQuality$imageloader_release(true);
    }

    public final void setThumbnailSizeController(IThumbnailSizeController sizeController) {
        defaultTransformation.setSizeController$imageloader_release(sizeController);
    }
}
