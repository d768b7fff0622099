/*
 * Rewrites an image URI's path into a combined-style thumbnail path. After '@' it writes a size or
 * percent segment, then a crop segment, then an optional quality segment, followed by the format
 * suffix and an optional no-avif marker. cropRect and percent are internal and are read on each
 * doTransform call. The constructor's size controller is handed to the base class.
 */
package com.bilibili.lib.image2.common.thumbnail.transform

import android.graphics.Rect
import android.net.Uri
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.IThumbnailSizeController
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.thumbnail.BaseThumbnailUrlTransformation
import com.bilibili.lib.image2.common.thumbnail.ThumbnailUrlTransformationParam
import com.bilibili.lib.image2.common.thumbnail.size.DefaultThumbnailSizeController

/**
 * 用于生成可以组合各种图片样式的url。比如先裁剪，再缩放到宽高，再压缩画质等
 */
class AdvancedThumbnailUrlTransformation : BaseThumbnailUrlTransformation {

    /**
     * Optional crop region in pixels; it is used only when it fits inside the requested width and
     * height.
     */
    internal var cropRect: Rect? = null
    /**
     * Scale percent; only values 1 to 1000 take effect, and any other value makes the explicit
     * width and height get written.
     */
    internal var percent = 0

    @JvmOverloads
    constructor(sizeController: IThumbnailSizeController = DefaultThumbnailSizeController()) {
        setSizeController(sizeController)
    }

    override fun doTransform(
            uri: Uri, param: ThumbnailUrlTransformationParam
    ): Uri {
        // Both dimensions must be positive; otherwise the error is logged and the URI is returned
        // unchanged.
        if (param.width > 0 && param.height > 0) {
            val needQuality = param.quality > 0
            val needPercent = percent in 1..1000
            var cropRect: Rect? = cropRect
            if (cropRect != null) {
                val isValid = !(cropRect.left < 0 || cropRect.top < 0 || cropRect.right <= 0
                        || cropRect.bottom <= 0 || cropRect.right > param.width || cropRect
                        .bottom > param.height)
                if (!isValid) {
                    cropRect = null
                }
            }
            // A missing or invalid crop falls back to the full area, so the crop segment is always
            // written.
            if (cropRect == null) {
                cropRect = Rect(0, 0, param.width, param.height)
            }
            val realPath = getEncodedRealPath(uri)
            val builder =
                StringBuilder(realPath)
            builder.append('@')
            if (needPercent) {
                builder.append(percent)
                builder.append("p")
            } else {
                // For example, width 300, height 200, no crop and quality 75 give
                // "@300w_200h_1e_0-0-300-200a_75q" before the suffix.
                builder.append(param.width).append("w")
                builder.append('_')
                builder.append(param.height).append("h")
                builder.append("_1e")
            }

            builder.append('_')
            builder.append(cropRect.left).append("-")
                .append(cropRect.top).append("-").append(cropRect.right)
                .append("-").append(cropRect.bottom).append("a")
            if (needQuality) {
                builder.append('_')
                builder.append(param.quality)
                builder.append("q")
            }

            builder.append(
                param.getImageFormatSuffixWithNoStyle(
                    uri, true
                )
            )
            if (param.noAvif) {
                builder.append(NO_AVIF_RECORD)//添加no-avif参数
            }
            // Only the encoded path is replaced; the scheme and host of the original URI are kept.
            return uri.buildUpon().encodedPath(builder.toString()).build()
        }
        ImageLog.e(tag(), "invalid thumbnail params!!!, uri:$uri \n$param")
        return uri
    }

    override fun tag(): String {
        return "AdvancedThumbnailUrlTransformation"
    }

}
