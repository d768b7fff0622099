/*
 * Builds a style-based thumbnail path. After '@' it writes size tokens chosen by limitOptions, an
 * optional quality token and a first-frame token, then '!' and the style name, followed by a
 * format suffix and an optional no-avif marker. Interceptors from the global image config can
 * replace both the style name and its suffix, and the replaced style is the key for the suffix
 * lookup.
 */
package com.bilibili.lib.image2.common.thumbnail.transform

import android.net.Uri
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.IThumbnailSizeController
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.thumbnail.BaseThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController

/**
 * 用于生成可以组合各种图片样式的url。
 */
class StylingThumbnailUrlTransformation : BaseThumbnailUrlTransformation {

    private val logTag = "StylingThumbnailUrlTransformation"

    /**
     * Style name requested by the caller; getRealStyle may map it to another name on each
     * transform.
     */
    internal val style: String

    /**
     * Requests the first-frame token even when the param does not, though isEnableFirstFrame must
     * still pass.
     */
    internal var requiredFirstFrame = false

    @JvmOverloads
    constructor(style: String, sizeController: IThumbnailSizeController = DefaultThumbnailSizeController()) {
        this.style = style
        setSizeController(sizeController)
    }

    /**
     * 通过拦截器取样式对应的后缀，取不到时返回 format
     */
    private fun getRealFormat(uri: Uri,
                              styleName: String,
                              format: String,
                              firstFrame: Boolean,
                              noAvif: Boolean
    ): String {
        // Any failure in the interceptor or in switchSuffix is logged, and the plain format is
        // used instead.
        try {
            val interceptor = BiliImageInitializationConfig.imageConfig.imageStyleSuffixThumbnailInterceptor
            if (interceptor != null) {
                val suffixName = interceptor.interceptSuffixName(styleName)
                if (suffixName != null) {
                    // A null from switchSuffix, for example when AVIF is unusable or a gif is not
                    // first-frame, also falls back to format.
                    return switchSuffix(
                            uri,
                            suffixName,
                            firstFrame,
                            noAvif
                    )
                            ?: format
                }
            }
        } catch (e: Throwable) {
            ImageLog.e(logTag, "getRealFormat error", e)
        }
        return format
    }

    /**
     * 通过拦截器取实际使用的样式名，取不到时返回原样式
     */
    private fun getRealStyle(): String {
        try {
            val interceptor = BiliImageInitializationConfig.imageConfig.imageStyleThumbnailInterceptor
            if (interceptor != null) {
                // Shadows the field; a null result keeps the original style.
                val style = interceptor.interceptStyleName(style)
                if (style != null) {
                    return style
                }
            }
        } catch (e: Throwable) {
            ImageLog.e(logTag, "getRealStyle error", e)
        }
        return style
    }

    override fun doTransform(
            uri: Uri, param: ThumbnailUrlTransformationParam
    ): Uri {
        val stylePath = StringBuilder()
        // limitOptions 1 writes only the width, 0 only the height and 2 neither; any other value
        // needs both sides positive.
        when (param.limitOptions) {
            // 只拼接宽
            1 -> {
                stylePath.append("${param.width}w")
            }
            // 只拼接高
            0 -> {
                stylePath.append("${param.height}h")
            }
            // 不拼接宽高
            2 -> {
            }
            else -> {
                if (param.width <= 0 || param.height <= 0) {
                    ImageLog.e(tag(), "invalid thumbnail params!!!, uri:$uri \n$param")
                    return uri
                }
                // For example, width 300, height 200, quality 80, style s and no first frame give
                // "@300w200h80q!s" before the suffix.
                stylePath.append("${param.width}w").append("${param.height}h")
            }
        }
        val needQuality = param.quality > 0
        val realPath = getEncodedRealPath(uri)
        val builder =
                StringBuilder(realPath)
        builder.append('@')
        if (needQuality) {
            stylePath.append("${param.quality}q")
        }

        // The first-frame check uses the encoded real path, and the same flag is passed to the
        // suffix lookup so both agree.
        val firstFrame = isEnableFirstFrame(realPath) && (param.isFirstFrame || requiredFirstFrame)
        if (firstFrame) {
            stylePath.append("1s")
        }

        // Resolved once, so the path and the suffix lookup use the same style name.
        val realStyle = getRealStyle()
        stylePath.append("!$realStyle")

        builder.append(stylePath)

        builder.append(
                getRealFormat(
                        uri,
                        realStyle,
                        param.getImageFormatSuffixWithNoStyle(
                                uri,
                                firstFrame
                        ),
                        firstFrame,
                        param.noAvif
                )
        )

        if (param.noAvif) {
            builder.append(NO_AVIF_RECORD)//添加no-avif参数
        }

        return uri.buildUpon().encodedPath(builder.toString()).build()
    }

    override fun tag(): String {
        return "StylingThumbnailUrlTransformation"
    }
}
