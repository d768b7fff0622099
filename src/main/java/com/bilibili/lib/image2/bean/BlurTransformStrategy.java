/*
 * Strategy around a blur thumbnail URL transformation, which it passes to the base and also keeps,
 * so callers can turn off cropping or replace its size controller.
 */
package com.bilibili.lib.image2.bean;

import com.bilibili.lib.image2.common.thumbnail.transform.BlurThumbnailUrlTransformation;

public final class BlurTransformStrategy extends ThumbnailUrlTransformStrategy {

    private final BlurThumbnailUrlTransformation blurTransformation;

    public BlurTransformStrategy(BlurThumbnailUrlTransformation blurTransformation) {
        super(blurTransformation);
        this.blurTransformation = blurTransformation;
    }

    public final void disableCrop() {
        // This switch only turns cropping off; no method here turns it back on.
        blurTransformation.setRequiredCrop(false);
    }

    public final void setThumbnailSizeController(IThumbnailSizeController sizeController) {
        blurTransformation.setSizeController(sizeController);
    }
}
