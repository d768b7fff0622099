/*
 * Turns the library's own preload parameters into Fresco request types in one place: create() maps
 * each optional input either to a Fresco value or to a fallback, and the private constructor
 * stores the results as read-only properties. When a gray value is given, the caller's
 * transformation is wrapped inside the gray transform so that both run as one postprocessor.
 * Resize and rotation stay null when they are not given, while the thumbnail strategy and the
 * cache choice fall back to defaults.
 */
package com.bilibili.lib.image2.fresco

import android.net.Uri
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.bean.bitmapTransform.GrayBitmapTransform
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.bilibili.lib.image2.fresco.delegate.PostProcessorDelegate
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.Postprocessor
import com.facebook.imagepipeline.common.RotationOptions

/**
 * 将预加载请求的各个参数转换成Fresco的参数
 */
class FrescoPreloadRequestOptions private constructor(
    val uri: Uri,
    val dataSource: FrescoPreloadImageSource,
    val processor: Postprocessor?,
    val resizeOptions: com.facebook.imagepipeline.common.ResizeOptions?,
    val thumbnailUrlTransformation: IThumbnailUrlTransformation,
    val imageCacheStrategy: ImageRequest.CacheChoice,
    val isDiskCache: Boolean,
    val rotationOptions: RotationOptions?,
    val isHighPriority: Boolean,
    val overrideWidth: Int?,
    val overrideHeight: Int?,
    val useOrigin: Boolean,
    val useRaw: Boolean,
    val noAvif: Boolean
) {

    companion object {

        /**
         * This is the only way to build an instance because the constructor is private; every
         * argument is either passed through or converted, and none is validated here.
         */
        fun create(
            uri: Uri,
            source: FrescoPreloadImageSource,
            transformation: BitmapTransformation?,
            option: ResizeOption?,
            highPriority: Boolean,
            thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy?,
            imageCacheStrategy: ImageCacheStrategy?,
            diskCache: Boolean,
            rotationOptions: RotationOption?,
            overrideWidth: Int?,
            overrideHeight: Int?,
            useOrigin: Boolean,
            useRaw: Boolean,
            gray: Float?,
            noAvif: Boolean
        ): FrescoPreloadRequestOptions {

            val result = FrescoPreloadRequestOptions(
                uri,
                source,
                if (gray != null) {
                    // With gray set, the transformation, which may be null, goes into
                    // GrayBitmapTransform keyed by the URI string, so one delegate covers both and
                    // the plain transformation is not wrapped a second time.
                    PostProcessorDelegate(GrayBitmapTransform(uri.toString(), gray, transformation))
                } else {
                    // Without gray, a null transformation yields a null processor.
                    transformation?.run {
                        PostProcessorDelegate(this)
                    }
                },
                option?.run {
                    // Width and height are copied unchanged into Fresco's ResizeOptions; a null
                    // option leaves resizing unset.
                    com.facebook.imagepipeline.common.ResizeOptions(
                        width,
                        height
                    )
                },
                thumbnailUrlTransformStrategy?.transformation
                    ?: ThumbUrlTransformStrategyUtils.defaultStrategy().transformation,
                imageCacheStrategy?.toFresco()
                    ?: ImageRequest.CacheChoice.DEFAULT,
                diskCache,
                rotationOptions?.toFresco(),
                highPriority,
                overrideWidth,
                overrideHeight,
                useOrigin,
                useRaw,
                noAvif
            )
            return result
        }
    }


    /**
     * This is recomputed on every read from the override size and the origin and raw flags, so it
     * always matches the stored values; Util decides the actual rule.
     */
    internal val isNoNeedMeasure: Boolean
        get() = Util.isNoNeedMeasure(overrideWidth,overrideHeight,useOrigin,useRaw)
}
