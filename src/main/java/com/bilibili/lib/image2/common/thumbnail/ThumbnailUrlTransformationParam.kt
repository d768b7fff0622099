/*
 * Holds the inputs of one thumbnail transformation as an immutable data class, and variants are
 * made with copy, as resizeHalf does. getImageFormatSuffixWithNoStyle starts from imageFormat and
 * may replace it with the suffix from the global interceptor. For BFS urls it may then replace
 * that with a bucket-specific suffix, so the bucket setting wins when both give a value.
 */
package com.bilibili.lib.image2.common.thumbnail

import android.net.Uri
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.thumbnail.transform.switchSuffix

data class ThumbnailUrlTransformationParam(val identityId: String,
                                           val uri: Uri,
                                           val width: Int,
                                           val height: Int,
                                           val quality: Int,
                                           val imageFormat: String,
                                           val definitionStep: Int = 0,
                                           val isFirstFrame: Boolean = false,
                                           val limitOptions: Int = -1,
                                           val noAvif: Boolean = false) {
    fun resizeHalf(): ThumbnailUrlTransformationParam {
        // Positive sizes are halved with a shift that rounds down, so 301 becomes 150. Zero and
        // negative sizes are kept as they are.
        val newWidth = if (width > 0) width shr 1 else width
        val newHeight = if (height > 0) height shr 1 else height
        return copy(width = newWidth, height = newHeight)
    }

    fun getImageFormatSuffixWithNoStyle(uri: Uri, noStyle: Boolean): String {
        var imageFormat = imageFormat
        val interceptor = BiliImageInitializationConfig.imageConfig.imageUrlSuffixThumbnailInterceptor
        var configSuffix = interceptor?.interceptUrlSuffixName()
        // An empty configured suffix is treated as no suffix.
        if (configSuffix != null && configSuffix.isEmpty()) {
            configSuffix = null
        }
        if (configSuffix != null) {
            // When switchSuffix returns null, the current format is kept.
            switchSuffix(uri, configSuffix, noStyle, noAvif)?.let {
                imageFormat = it
            }
        }

        val imageBucketUrlSuffixThumbnailInterceptor = BiliImageInitializationConfig.imageConfig.imageBucketUrlSuffixThumbnailInterceptor
        if (imageBucketUrlSuffixThumbnailInterceptor != null && isBfsImageUrl(uri)) {
            val path = purifyUrl(uri)?.pathSegments
            // The bucket is the second path segment, taken only when the first segment is "bfs".
            // For example, /bfs/album/x.jpg gives "album".
            val bucketName = if (path != null && path.size > 1 && path[0] == "bfs") path[1] else null
            if (bucketName != null) {
                var bubcketConfigSuffix = imageBucketUrlSuffixThumbnailInterceptor.interceptUrlSuffixName(bucketName)
                // An empty bucket suffix is ignored, just like an empty global suffix.
                bubcketConfigSuffix = if (bubcketConfigSuffix != null && bubcketConfigSuffix.isEmpty()) null else bubcketConfigSuffix
                bubcketConfigSuffix?.let { suffix ->
                    switchSuffix(uri, suffix, noStyle, noAvif)?.let {
                        imageFormat = it
                    }
                }
            }
        }

        return imageFormat
    }

}
