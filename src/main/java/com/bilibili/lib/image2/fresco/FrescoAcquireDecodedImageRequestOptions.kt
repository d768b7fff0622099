/*
 * Holds the settings for one FrescoAcquireDecodedImageRequest, already converted from the
 * library's bean types to Fresco types. The private constructor leaves create as the only way to
 * build it. create maps the resize option, the bitmap transform and the gray factor, the cache
 * strategy and the rotation, and fills in defaults for the cache choice and the thumbnail URL
 * transformation. The request reads these fields once, in submit.
 */
package com.bilibili.lib.image2.fresco

import android.net.Uri

import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.bean.bitmapTransform.GrayBitmapTransform
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.bilibili.lib.image2.fresco.delegate.PostProcessorDelegate
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.Postprocessor

import com.facebook.imagepipeline.common.RotationOptions

internal class FrescoAcquireDecodedImageRequestOptions private constructor(
    val uri: Uri,
    val dataSource: FrescoAcquireDecodedImageSource,
    val processor: Postprocessor?,
    val resizeOptions: com.facebook.imagepipeline.common.ResizeOptions?,
    val thumbnailUrlTransformation: IThumbnailUrlTransformation?,
    val imageCacheStrategy: ImageRequest.CacheChoice,
    val rotationOptions: RotationOptions?,
    val overrideWidth: Int?,
    val overrideHeight: Int?,
    val useOrigin: Boolean,
    val useRaw: Boolean,
    val enableMemoryCache: Boolean,
    val enableDiskCache: Boolean,
) {

    companion object {
        fun create(
            uri: Uri,
            dataSource: FrescoAcquireDecodedImageSource,
            bitmapTransform: com.bilibili.lib.image2.bean.BitmapTransformation?,
            resizeOption: com.bilibili.lib.image2.bean.ResizeOption?,
            thumbnailUrlTransformStrategy: com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy?,
            imageCacheStrategy: com.bilibili.lib.image2.bean.ImageCacheStrategy?,
            rotationOption: com.bilibili.lib.image2.bean.RotationOption?,
            overrideWidth: Int?,
            overrideHeight: Int?,
            useOrigin: Boolean,
            useRaw: Boolean,
            grayFactor: Float?,
            enabledMemoryCache: Boolean,
            enabledDiskCache: Boolean
        ): FrescoAcquireDecodedImageRequestOptions {
            // No range check happens here. submit later drops sizes that are non-positive or
            // larger than the override size.
            val resizeOptions = resizeOption?.run {
                com.facebook.imagepipeline.common.ResizeOptions(width, height)
            }
            // A gray factor takes priority, and bitmapTransform is passed into GrayBitmapTransform
            // along with it. With only bitmapTransform set, that transform is wrapped directly;
            // with neither, there is no postprocessor.
            val processor = when {
                grayFactor != null -> PostProcessorDelegate(
                    GrayBitmapTransform(uri.toString(), grayFactor, bitmapTransform)
                )
                bitmapTransform != null -> PostProcessorDelegate(bitmapTransform)
                else -> null
            }
            // A null strategy means ImageRequest.CacheChoice.DEFAULT.
            val cacheChoice = imageCacheStrategy?.toFresco() ?: ImageRequest.CacheChoice.DEFAULT
            // A null strategy falls back to the transformation of
            // ThumbUrlTransformStrategyUtils.defaultStrategy().
            val thumbnailUrlTransformation = thumbnailUrlTransformStrategy?.transformation
                ?: ThumbUrlTransformStrategyUtils.defaultStrategy().transformation
            val rotationOptions = rotationOption?.toFresco()

            return FrescoAcquireDecodedImageRequestOptions(
                uri = uri,
                dataSource = dataSource,
                processor = processor,
                resizeOptions = resizeOptions,
                thumbnailUrlTransformation = thumbnailUrlTransformation,
                imageCacheStrategy = cacheChoice,
                rotationOptions = rotationOptions,
                overrideWidth = overrideWidth,
                overrideHeight = overrideHeight,
                useOrigin = useOrigin,
                useRaw = useRaw,
                enableMemoryCache = enabledMemoryCache,
                enableDiskCache = enabledDiskCache
            )
        }
    }


    /**
     * Passes the override sizes to Util.isNoNeedMeasure as well as the two flags. The request's
     * submit computes its own flag from useOrigin and useRaw only.
     */
    internal fun isNoNeedMeasure(): Boolean =
        Util.isNoNeedMeasure(overrideWidth, overrideHeight, useOrigin, useRaw)
}
