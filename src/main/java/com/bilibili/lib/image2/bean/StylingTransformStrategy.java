/*
 * Strategy over a styling thumbnail URL transformation. At construction it passes the
 * transformation to the base and replaces its size controller with one built from the
 * transformation's style.
 */
package com.bilibili.lib.image2.bean;

import com.bilibili.lib.image2.common.thumbnail.size.StyleThumbnailSizeController;
import com.bilibili.lib.image2.common.thumbnail.transform.StylingThumbnailUrlTransformation;

/**
 * Styling transform will use StyleThumbnailSizeController.
 */
public final class StylingTransformStrategy extends ThumbnailUrlTransformStrategy {

    private final StylingThumbnailUrlTransformation stylingTransformation;

    public StylingTransformStrategy(StylingThumbnailUrlTransformation stylingTransformation) {
        super(stylingTransformation);
        this.stylingTransformation = stylingTransformation;
        // This runs after super, so the transformation held by the base already has this
        // controller. The style is read once, at this point.
        stylingTransformation
                .setSizeController(new StyleThumbnailSizeController(stylingTransformation.getStyle$pangu()));
    }

    public final void forceFirstFrame() {
        // This only turns first-frame mode on; nothing here turns it off.
        stylingTransformation.setRequiredFirstFrame$pangu(true);
    }
}
