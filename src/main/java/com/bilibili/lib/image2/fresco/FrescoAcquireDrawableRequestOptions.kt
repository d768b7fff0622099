/*
 * Holds the settings for one drawable fetch, already converted to Fresco types. The private
 * constructor forces callers through create, which maps this library's resize, rotation, cache and
 * thumbnail choices to Fresco ones. create also merges saturation and a bitmap transformation into
 * one postprocessor. FrescoAcquireDrawableRequest reads these fields in submit, and dataSource is
 * where it reports progress, results and failures.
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
import com.bilibili.lib.image2.common.DrawableFactory
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.bilibili.lib.image2.fresco.delegate.PostProcessorDelegate
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.Postprocessor
import com.facebook.imagepipeline.common.RotationOptions

/**
 * processor is the merged postprocessor from create. resizeOptions is only a preferred size:
 * submit drops it when it exceeds the target size, and ignores it when useOrigin or useRaw is set.
 */
class FrescoAcquireDrawableRequestOptions private constructor(
    val uri: Uri,
    val dataSource: FrescoAcquireDrawableDataSource,
    val processor: Postprocessor?,
    val resizeOptions: com.facebook.imagepipeline.common.ResizeOptions?,
    val dontAnimate: Boolean,
    val thumbnailUrlTransformation: IThumbnailUrlTransformation,
    val imageCacheStrategy: ImageRequest.CacheChoice,
    val customDrawableFactory: DrawableFactory?,
    val rotationOptions: RotationOptions?,
    val overrideWidth: Int?,
    val overrideHeight: Int?,
    val useOrigin: Boolean,
    // 使用原始URL
    val useRaw: Boolean,
    // 动图播放次数
    val playAnimationLoopCount: Int,
    // 是否需要加载第一帧
    val requiredPreFirstFrame: Boolean,
    // 启用内存缓存
    val enableMemoryCache: Boolean,
    // 启用磁盘缓存
    val enableDiskCache: Boolean,
    // 限制选项
    val limitOptions: Int,
) {

    /**
     * The whole decision rests on Util.isNoNeedMeasure, given the two override sizes and the two
     * original-URL flags.
     */
    internal fun isNoNeedMeasure(): Boolean {
        return Util.isNoNeedMeasure(
            overrideWidth,
            overrideHeight,
            useOrigin,
            useRaw,
        )
    }

    companion object {
        fun create(
            uri: Uri,
            dataSource: FrescoAcquireDrawableDataSource,
            processor: BitmapTransformation?,
            resizeOptions: ResizeOption?,

            dontAnimate: Boolean,
            thumbnailStrategy: ThumbnailUrlTransformStrategy?,
            imageCacheStrategy: ImageCacheStrategy?,
            customDrawableFactory: DrawableFactory?,
            rotationOption: RotationOption?,

            overrideWidth: Int?,
            overrideHeight: Int?,
            useOrigin: Boolean,
            useRaw: Boolean,
            playAnimationLoopCount: Int,
            requiredPreFirstFrame: Boolean,
            saturation: Float?,
            enableMemoryCache: Boolean,
            enableDiskCache: Boolean,
            limitOptions: Int,
        ): FrescoAcquireDrawableRequestOptions {
            // A null option stays null, which lets submit fall back to the measured target size.
            val resizeOption = resizeOptions?.let { com.facebook.imagepipeline.common.ResizeOptions(it.width, it.height) }

            // When saturation is given, the gray transform wraps processor, so both apply in one
            // postprocessor; for example, saturation 0.5 with a processor gives one delegate
            // around both. Without saturation, processor is wrapped alone; with neither, there is
            // no postprocessor.
            val actualBitmapTransformation = if (saturation != null) {
                PostProcessorDelegate(GrayBitmapTransform(uri.toString(), saturation, processor))
            } else if (processor != null) {
                PostProcessorDelegate(processor)
            } else {
                null
            }

            // Missing choices fall back to the default thumbnail strategy and CacheChoice.DEFAULT,
            // while rotation stays null.
            return FrescoAcquireDrawableRequestOptions(
                uri = uri,
                dataSource = dataSource,
                processor = actualBitmapTransformation,
                resizeOptions = resizeOption,
                dontAnimate = dontAnimate,
                thumbnailUrlTransformation = thumbnailStrategy?.transformation ?: ThumbUrlTransformStrategyUtils.defaultStrategy().transformation,
                imageCacheStrategy = imageCacheStrategy?.toFresco() ?: ImageRequest.CacheChoice.DEFAULT,
                customDrawableFactory = customDrawableFactory,
                rotationOptions = rotationOption?.toFresco(),
                overrideWidth = overrideWidth,
                overrideHeight = overrideHeight,
                useOrigin = useOrigin,
                useRaw = useRaw,
                playAnimationLoopCount = playAnimationLoopCount,
                requiredPreFirstFrame = requiredPreFirstFrame,
                enableMemoryCache = enableMemoryCache,
                enableDiskCache = enableDiskCache,
                limitOptions = limitOptions,
            )
        }
    }
}
