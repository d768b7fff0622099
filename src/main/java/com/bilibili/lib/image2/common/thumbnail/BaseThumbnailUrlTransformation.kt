/*
 * Turns an image uri into a thumbnail uri. It first purifies the uri, then asks the size
 * controller to adjust the requested size. BFS urls go to the subclass's doTransform with that
 * size, and other urls go to parseLegacyUrl. If purification yields null, the input uri is
 * returned untouched. setSizeController must be called before any transform whose uri purifies.
 */
package com.bilibili.lib.image2.common.thumbnail

import android.graphics.Point
import android.net.Uri
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.bean.IThumbnailSizeController
import com.bilibili.lib.image2.common.*

abstract class BaseThumbnailUrlTransformation : IThumbnailUrlTransformation {
    // This is lateinit, so it must be assigned through setSizeController before transform reaches
    // adjust.
    private lateinit var sizeController: IThumbnailSizeController

    fun setSizeController(controller: IThumbnailSizeController) {
        sizeController = controller
    }

    fun getSizeController() = sizeController

    /**
     * The flag is false when purifyUrl gives null; the original uri is then returned
     * unchanged.
     */
    private fun purifyUrl(uri: Uri): Pair<Uri, Boolean> {
        val newUri = com.bilibili.lib.image2.common.purifyUrl(uri)
        return if (newUri != null) {
            newUri to true
        } else {
            uri to false
        }
    }

    protected fun concat(builder: StringBuilder, option: String?): StringBuilder {
        // The separator goes only between entries, so appending "a" and then "b" gives "a_b".
        if (builder.isNotEmpty()) {
            builder.append("_")
        }
        return builder.append(option)
    }

    protected fun isEnableFirstFrame(url: String): Boolean {
        // The result is true only for urls ending in .gif or .webp, and only while the global
        // dynamic switcher enables first frames for gifs.
        val enableGif = (url.endsWith(".gif") || url.endsWith(".webp"))
        return enableGif && BiliImageInitializationConfig.imageConfig.dynamicSwithcher.isEnableFirstFrameForGif()
    }

    override fun transform(param: ThumbnailUrlTransformationParam): Uri {
        var (newUri, processed) = purifyUrl(param.uri)

        if (processed) {
            // If adjust throws, the error is logged and the size falls back to 0x0, so the url is
            // still rewritten.
            val point = try {
                sizeController.adjust(IThumbnailSizeController.Param(param.uri, param.width, param.height, param.definitionStep, param.limitOptions))
            } catch (e: Throwable) {
                ImageLog.e("ThumbUrlGetterImpl", sizeController.javaClass.name + " adjust size error: width:" + param.width + ", height:" + param.height+ " ")
                Point(0, 0)
            }

            newUri = if (isBfsImageUrl(newUri)) {
                // Only width and height are replaced by the adjusted size. Every other field
                // passes through to doTransform unchanged.
                val newTransParam = param.copy(width = point.x, height = point.y)
                doTransform(newUri, newTransParam)
            } else {
                parseLegacyUrl(newUri, point.x, point.y)
            }
        }

        return newUri
    }

    abstract fun doTransform(purifiedUri: Uri, param: ThumbnailUrlTransformationParam): Uri
}
