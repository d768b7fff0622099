/*
 * Carries the thumbnail limits that LegacyViewCompat reads when a request is built.
 */
package com.bilibili.lib.image2.view.legacy

import android.content.Context
import android.util.AttributeSet
import com.bilibili.lib.image2.view.BiliImageView

/**
 * A BiliImageView whose loads are limited to a maximum thumbnail size.
 */
open class StaticImageView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BiliImageView(context, attrs, defStyleAttr) {
    /**
     * Each is 0 until set and is passed as it stands to StaticImageView2ThumbSizeController.
     */
    var maxThumbWidth = 0f
    var maxThumbHeight = 0f
    var thumbRatio = 0
}
