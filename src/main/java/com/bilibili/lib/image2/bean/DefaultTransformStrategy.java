/*
 * Strategy over the default thumbnail URL transformation. Each setter switches one flag on that
 * shared transformation (crop off, first frame on, quality off) or replaces its size controller.
 */
package com.bilibili.lib.image2.bean;

import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController;
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController2;
import com.bilibili.lib.image2.common.thumbnail.transform.DefaultThumbnailUrlTransformation;

public final class DefaultTransformStrategy extends ThumbnailUrlTransformStrategy {

    private final DefaultThumbnailUrlTransformation defaultTransformation;

    public DefaultTransformStrategy(DefaultThumbnailUrlTransformation defaultTransformation) {
        super(defaultTransformation);
        this.defaultTransformation = defaultTransformation;
    }

    /**
     * Each of these flag setters works one way; nothing here restores the earlier value.
     */
    public final void disableCrop() {
        defaultTransformation.setRequiredCrop(false);
    }

    public final void forceFirstFrame() {
        defaultTransformation.setRequiredFirstFrame(true);
    }

    /**
     * True when the current size controller is an instance of either default controller class or
     * of a subclass. instanceof is false for null, so an unset controller gives false. The getter
     * is called twice, once for each check.
     */
    public final boolean isDefaultThumbSizeController() {
        return (defaultTransformation.getSizeController() instanceof DefaultThumbnailSizeController)
                || (defaultTransformation.getSizeController() instanceof DefaultThumbnailSizeController2);
    }

    public final void noQuality() {
        defaultTransformation.setRequiredNoQuality(true);
    }

    public final void setThumbnailSizeController(IThumbnailSizeController sizeController) {
        defaultTransformation.setSizeController(sizeController);
    }
}
