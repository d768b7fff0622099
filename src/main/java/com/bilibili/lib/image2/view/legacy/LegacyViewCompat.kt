/*
 * Carries the legacy view's thumbnail limits over into an ImageRequestBuilder.
 */
package com.bilibili.lib.image2.view.legacy

import com.bilibili.lib.image2.ImageRequestBuilder
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils

internal object LegacyViewCompat {
    /** Applies the view's maximum thumbnail size to a request that sets no strategy of its own. */
    fun compat(view: StaticImageView2, builder: ImageRequestBuilder) {
        if (builder.thumbnailUrlTransformStrategy != null) return
        builder.thumbnailUrlTransformStrategy(ThumbUrlTransformStrategyUtils.defaultStrategy().apply {
            // The limits are read now, so changing them later doesn't affect this request.
            setThumbnailSizeController(StaticImageView2ThumbSizeController(view.maxThumbWidth, view.maxThumbHeight, view.thumbRatio))
        })
    }
}
