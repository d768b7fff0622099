/*
 * Defines a selector that takes a URL with a width and height and returns a thumbnail transform
 * strategy, possibly null.
 */
package com.bilibili.lib.image2.common.thumbnail.transform

import android.net.Uri
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy

interface ICombinedTransformationSelector {

    /**
     * @param params 当前url及宽高
     */
    fun select(params: Params): ThumbnailUrlTransformStrategy?

    data class Params(
            val url: Uri,
            val width: Int,
            val height: Int
    )

}
