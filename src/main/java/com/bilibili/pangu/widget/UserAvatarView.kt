/*
 * Displays a user avatar as a circular image with a default placeholder. init sets the
 * placeholder, scale type and rounding before any load. load() rewrites the image-processing
 * suffix of the URL and passes the result to BiliImageLoader.
 */
package com.bilibili.pangu.widget

import android.content.Context
import android.util.AttributeSet
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.pangu.R

class UserAvatarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        BiliImageView(context, attrs, defStyle) {

    init {
        genericProperties.setPlaceholderImage(R.drawable.ic_pangu_default_avatar, com.bilibili.lib.image2.bean.ScaleType.FIT_CENTER)
        genericProperties.setActualImageScaleType(com.bilibili.lib.image2.bean.ScaleType.FIT_CENTER)
        // Circular rounding is applied only when no rounding is set yet, so rounding that was
        // already configured is kept.
        if (genericProperties.roundingParams == null) {
            genericProperties.roundingParams = RoundingParams.asCircle()
        }
    }

    fun load(url: String?) {
        var resizeUrl = url
        // Drop any quality parameter after '@' and request a 70q webp instead
        resizeUrl?.run {
            var atIndex = indexOf('@')
            if (atIndex != -1) {
                // This finds the first '.' after '@'. When there is none, the
                // suffix runs to the end of the string.
                var dotIndex = indexOf('.', atIndex)
                dotIndex = if (dotIndex > atIndex) {
                    dotIndex
                } else {
                    length
                }
                val originParams = substring(atIndex + 1, dotIndex).split('_')
                val targetUrlBuilder = StringBuilder()
                        .append(substring(0, atIndex + 1))
                originParams.forEach {
                    if (!it.contains('q')) {
                        targetUrlBuilder.append("${it}_")
                    }
                }
                targetUrlBuilder.append("70q.webp")
                resizeUrl = targetUrlBuilder.toString()
            }
        }


        // The rewritten URL is loaded here; a URL without '@' is passed through unchanged.
        BiliImageLoader.with(this.context)
                .url(resizeUrl)
                .useRaw()
                .into(this)
    }
}
