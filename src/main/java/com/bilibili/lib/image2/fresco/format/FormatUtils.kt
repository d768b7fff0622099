/*
 * Checks whether an encoded image's stream actually holds MP4 data and, if so, retags the image as
 * MP4 with zeroed width and height. Any other outcome is only logged, and the image is left
 * unchanged.
 */
package com.bilibili.lib.image2.fresco.format

import android.net.Uri

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.facebook.imagepipeline.image.EncodedImage

internal object FormatUtils {
    @JvmStatic
    fun tryPraseInnerFormat(
        checker: InnerImageFormatChecker,
        encodedImage: EncodedImage,
        uri: Uri
    ) {
        // When the config's MP4 decode condition fails for this uri, the stream is never read.
        if (!BiliImageInitializationConfig.checkMP4DecodeCondition(uri)) {
            return
        }
        // Any Throwable from reading the stream is caught and logged, so a bad stream never
        // escapes this call.
        try {
            val innerFormat = InnerImageFormatChecker.getImageFormat_WrapIOException(encodedImage.inputStream)
            if (innerFormat == MP4Format.MP4) {
                encodedImage.setImageFormat(innerFormat)
                encodedImage.width = 0
                encodedImage.height = 0
            } else {
                ImageLog.e("InnerImageFormatChecker", "prase inner format error: $innerFormat")
            }
        } catch (exception: Throwable) {
            ImageLog.e("InnerImageFormatChecker", "prase inner format error: ${exception.message}")
        }
    }
}
