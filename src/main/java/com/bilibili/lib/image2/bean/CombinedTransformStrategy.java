/*
 * Strategy that builds a combined thumbnail URL transformation from the selector and passes it to
 * the base. It keeps no reference, so it offers no setters.
 */
package com.bilibili.lib.image2.bean;

import com.bilibili.lib.image2.common.thumbnail.transform.CombinedThumbnailUrlTransformation;
import com.bilibili.lib.image2.common.thumbnail.transform.ICombinedTransformationSelector;

public final class CombinedTransformStrategy extends ThumbnailUrlTransformStrategy {

    public CombinedTransformStrategy(ICombinedTransformationSelector selector) {
        super(new CombinedThumbnailUrlTransformation(selector));
    }
}
