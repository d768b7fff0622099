/*
 * Holds the fixed settings of one download-only prefetch. The private constructor is reached only
 * through create, which resolves the nullable strategy and cache inputs into concrete Fresco
 * values first. Every instance therefore has a non-null thumbnail transformation and cache choice,
 * which the request's submit and onNewResult read directly.
 */
package com.bilibili.lib.image2.fresco

import android.net.Uri

import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.facebook.imagepipeline.request.ImageRequest

class FrescoDownloadOnlyRequestOptions private constructor(
    val uri: Uri,
    val dataSource: FrescoDownloadOnlyImageSource,
    val thumbnailUrlTransformation: IThumbnailUrlTransformation,
    val imageCacheStrategy: ImageRequest.CacheChoice,
    val isHighPriority: Boolean,
    val overrideWidth: Int?,
    val overrideHeight: Int?,
    val useOrigin: Boolean,
    val useRaw: Boolean,
    val noAvif: Boolean,
) {
    /**
     * Delegates to Util.isNoNeedMeasure with both size overrides and both the useOrigin and useRaw
     * flags.
     */
    internal val isNoNeedMeasure: Boolean get() = Util.isNoNeedMeasure(overrideWidth, overrideHeight, useOrigin,useRaw)

    companion object {
        fun create(
            uri: Uri,
            dataSource: FrescoDownloadOnlyImageSource,
            highPriority: Boolean,
            strategy: ThumbnailUrlTransformStrategy?,
            cacheStrategy: ImageCacheStrategy?,
            overrideWidth: Int?,
            overrideHeight: Int?,
            useOrigin: Boolean,
            useRaw: Boolean,
            noAvif: Boolean,
        ): FrescoDownloadOnlyRequestOptions {
            // A null cacheStrategy maps to Fresco's DEFAULT cache choice; otherwise toFresco
            // converts it.
            val frescoCacheStrategy = cacheStrategy?.toFresco() ?: ImageRequest.CacheChoice.DEFAULT
            // A null strategy falls back to the default strategy's transformation, which submit
            // later passes into the thumbnail URL params.
            val thumbnailUrlTransformation = (strategy
                ?: ThumbUrlTransformStrategyUtils.defaultStrategy()).transformation
            return FrescoDownloadOnlyRequestOptions(
                uri,
                dataSource,
                thumbnailUrlTransformation,
                frescoCacheStrategy,
                highPriority,
                overrideWidth,
                overrideHeight,
                useOrigin,
                useRaw,
                noAvif
            )
        }
    }
}
