/*
 * Gathers decode and display options for loading an image as a drawable, then passes itself to
 * ImageRequestFactory.createDrawableSource, which reads the internal fields. Fluent setters only
 * record values, and a later call replaces an earlier one. Submit first merges saturation and uri
 * with the global gray mode and writes both back into the builder. It then checks the lifecycle,
 * creates the request and data source, logs, sets a BiliImageView's hostUrl and submits.
 */
package com.bilibili.lib.image2

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.bean.BaseBitmapDrawableFactory
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.DrawableFactory
import com.bilibili.lib.image2.common.ImageRequestFactory
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.view.BiliImageView

class DrawableAcquireRequestBuilder internal constructor(
    internal val context: Context, internal val lifecycle: Lifecycle
) {
    internal var uri: Uri? = null
    internal var isAnimatable = false
    internal var resizeOption: ResizeOption? = null
    internal var bitmapTransformation: BitmapTransformation? = null
    internal var imageCacheStrategy: ImageCacheStrategy? = null
    internal var customDrawableFactory: DrawableFactory? = null
    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null
    internal var rotationOption: RotationOption? = null

    internal var overrideWidth: Int? = null
    internal var overrideHeight: Int? = null
    internal var imageView: View? = null

    internal var useOrigin: Boolean = false
    internal var useRaw: Boolean = false

    /**
     * Int.MAX_VALUE is the default loop count; animationPlayEndlessLoop(false) stores
     * Int.MIN_VALUE instead.
     */
    internal var playAnimationLoopCount = Int.MAX_VALUE
    internal var requiredPreFirstFrame = false

    internal var saturation: Float? = null

    // -1: default limits, 0: no width limit, 1: no height limit, 2: no size limit
    internal var limitOption: Int = -1
    internal var asynchronous: Boolean = false

    /**
     * Both caches stay on until disableMemoryCache or disableDiskCache is called, and no setter
     * turns them back on.
     */
    internal var enableMemoryCache: Boolean = true
    internal var enableDiskCache: Boolean = true

    constructor(imageMeasureBuilder: ImageMeasureBuilder) : this(
        imageMeasureBuilder.context, imageMeasureBuilder.lifecycle
    ) {
        overrideWidth = imageMeasureBuilder.overrideWidth
        overrideHeight = imageMeasureBuilder.overrideHeight
        imageView = imageMeasureBuilder.imageView
        useOrigin = imageMeasureBuilder.useOrigin
        useRaw = imageMeasureBuilder.useRaw
    }

    fun url(url: String) = apply {
        this.uri = convertUri(url)
    }

    fun url(uri: Uri) =
        apply {
            this.uri = uri
        }

    fun asyncBuild(async: Boolean) =
        apply {
            this.asynchronous = async
        }

    /**
     * Only one limit code is kept, so these calls do not combine: noLimitWidth() then
     * noLimitHeight() leaves limitOption at 1, not 2, and noLimitSize() is needed to lift both.
     */
    fun noLimitSize(): DrawableAcquireRequestBuilder {
        limitOption = 2
        return this
    }

    fun noLimitHeight(): DrawableAcquireRequestBuilder {
        limitOption = 1
        return this
    }

    fun noLimitWidth(): DrawableAcquireRequestBuilder {
        limitOption = 0
        return this
    }

    /**
     * Always marks the request animatable, whatever the loop count. A null requiredPreFirstFrame
     * keeps the current flag, while the default false resets it.
     */
    @JvmOverloads
    fun enableAnimatable(
        loopCount: Int = Int.MAX_VALUE, requiredPreFirstFrame: Boolean? = false
    ) =
        apply {
            this.playAnimationLoopCount = loopCount
            this.isAnimatable = true
            if (requiredPreFirstFrame != null) {
                this.requiredPreFirstFrame = requiredPreFirstFrame
            }
        }

    /**
     * Passes null for requiredPreFirstFrame so an earlier enableAnimatable setting survives; true
     * maps to Int.MAX_VALUE loops and false to Int.MIN_VALUE, and both turn animation on.
     */
    fun animationPlayEndlessLoop(isPlayEndlessLoop: Boolean) = enableAnimatable(
        if (isPlayEndlessLoop) Int.MAX_VALUE else Int.MIN_VALUE, null
    )

    fun rotationOption(rotationOption: RotationOption) =
        apply {
            this.rotationOption = rotationOption
        }

    /**
     * With no argument the saturation is 0F; the annotation marks 0.0 to 1.0 as the expected
     * range, but nothing here enforces it.
     */
    @JvmOverloads
    fun gray(@FloatRange(from = 0.0, to = 1.0) saturation: Float = 0F) =
        apply {
            this.saturation = saturation
        }

    fun resizeOption(resizeOption: ResizeOption) =
        apply {
            this.resizeOption = resizeOption
        }

    fun customDrawableFactory(drawableFactory: BaseBitmapDrawableFactory
    ) =
        apply {
            this.customDrawableFactory = drawableFactory
        }

    fun bitmapTransformation(bitmapTransformation: BitmapTransformation) =
        apply {
            this.bitmapTransformation = bitmapTransformation
        }

    fun smallCacheStrategy() =
        apply {
            imageCacheStrategy = SmallImageCacheStrategy()
        }

    fun thumbnailUrlTransformStrategy(thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy) =
        apply {
            this.thumbnailUrlTransformStrategy = thumbnailUrlTransformStrategy
        }

    fun disableMemoryCache() =
        apply {
            enableMemoryCache = false
        }

    fun disableDiskCache() =
        apply {
            enableDiskCache = false
        }

    fun submit(): ImageDataSource<DrawableHolder> {
        // combineGlobalGrayMode returns saturation first and uri second. Both overwrite the
        // builder fields, so the lifecycle check, the factory, the log line and hostUrl all see
        // the combined values, and a second submit starts from them.
        val pair = combineGlobalGrayMode(saturation, uri)
        uri = pair.second
        saturation = pair.first
        checkLifecycle(lifecycle, imageView, uri)
        val pair2 = ImageRequestFactory.createDrawableSource(this)
        val request = pair2.first
        val dataSource = pair2.second

        ImageLog.i(
            "BiliImageLoader",
            "DrawableAcquireRequestBuilder submit image request, holder = ${imageView?.javaClass?.name ?: "none"}, hash = ${imageView?.hashCode() ?: "none"}, url = ${uri?.toString()}"
        )

        (imageView as? BiliImageView)?.hostUrl = uri?.toString() ?: ""
        // Only a BiliImageView target gets hostUrl, taken from the final uri, before the request
        // is submitted with null.
        request.submit(null)
        return dataSource
    }
}
