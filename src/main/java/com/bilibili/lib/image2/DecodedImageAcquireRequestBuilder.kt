package com.bilibili.lib.image2

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.ImageRequestFactory
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.view.BiliImageView

class DecodedImageAcquireRequestBuilder internal constructor(internal val context: Context, internal val lifecycle: Lifecycle?) {

    internal var bitmapTransformation: BitmapTransformation? = null

    internal var resizeOption: ResizeOption? = null

    internal var uri: Uri? = null

    internal var rotationOption: RotationOption? = null

    internal var imageCacheStrategy: ImageCacheStrategy? = null

    internal var saturation: Float? = null

    internal var enableMemoryCache = true

    internal var enableDiskCache = true

    internal var useOrigin = false

    internal var useRaw = false

    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null


    internal var overrideWidth: Int? = null

    internal var overrideHeight: Int? = null

    internal var imageView: View? = null

    /**
     * Copies the size, view and origin/raw choices already made on the measure builder.
     */
    constructor(builder: ImageMeasureBuilder): this(builder.context, builder.lifecycle) {
        overrideWidth = builder.overrideWidth
        overrideHeight = builder.overrideHeight
        imageView = builder.imageView
        useOrigin = builder.useOrigin
        useRaw = builder.useRaw
    }

    /**
     * [BitmapTransformation] for transforming the loaded bitmap.
     *
     * @param bitmapTransformation Param for specifying [BitmapTransformation] processing.
     */
    fun bitmapTransformation(bitmapTransformation: BitmapTransformation) = apply {
        this.bitmapTransformation = bitmapTransformation
    }


    /**
     * Whether disable disk cache
     *
     */
    fun disableDiskCache() = apply {
        this.enableDiskCache = false
    }

    /**
     * Whether disable memory cache
     *
     */
    fun disableMemoryCache() = apply {
        this.enableMemoryCache = false
    }



    /**
     * @param saturation 设置饱和度，[0f,1f]  0f = 全灰，1f = 全彩, 默认全灰
     */
    @JvmOverloads
    fun gray(@FloatRange(from = 0.0, to = 1.0) saturation: Float = 0.0f) = apply {
        this.saturation = saturation
    }


    /**
     * [ResizeOption] for resizing the loaded bitmap.
     *
     * @param resizeOption Param for specifying ResizeOption processing.
     */
    fun resizeOption(resizeOption: ResizeOption) = apply {
        ImageLog.i(Builder.IMAGE_TAG,
                "set resizeOption: width = ${resizeOption.width}, height = ${resizeOption.height}")
        this.resizeOption = resizeOption
    }

    /**
     * [RotationOption] for rotating the loaded bitmap.
     *
     * @param rotationOption Param for specifying RotationOption processing.
     */
    fun rotationOption(rotationOption: RotationOption) = apply {
        this.rotationOption = rotationOption
    }


    /**
     * 使用小图缓存策略
     */
    fun smallCacheStrategy() = apply {
        this.imageCacheStrategy = SmallImageCacheStrategy()
    }


    /**
     * 设置缩略图 url 转换策略
     *
     * @param strategy 缩略图 url 转换策略
     */
    fun thumbnailUrlTransformStrategy(strategy: ThumbnailUrlTransformStrategy) = apply {
        this.thumbnailUrlTransformStrategy = strategy
    }

    /**
     * load image from url
     *
     * @param url url of image to show.
     *
     * 如果要使用本方法，请确保通过 [Uri.parse] 方法可以创建 uri 并不是 null
     */
    fun url(url: String?) = url(convertUri(url))

    /**
     * load image from uri
     *
     * @param uri image request.
     *
     */
    fun url(uri: Uri?) = apply {
        this.uri = uri
    }

    fun submit(): ImageDataSource<DecodedImageHolder<*>> {
        // Runs before the gray rewrite, so the lifecycle report shows the uri exactly as the
        // caller set it.
        checkLifecycle(lifecycle, imageView,uri)
        // Overwrites saturation and uri so the factory sees the stripped uri. A second submit
        // finds gray_scale already removed.
        combineGlobalGrayMode(saturation,uri).let {
            this.saturation = it.first
            this.uri = it.second
        }

        val (request,source) = ImageRequestFactory.createDecodedImageSource(this)
        ImageLog.i(Builder.IMAGE_TAG, "DecodedImageAcquireRequestBuilder submit image request, holder = ${imageView?.javaClass?.name ?: "none"}, hash = ${imageView?.hashCode() ?: "none"}, url = ${uri?.toString()}")
        // imageView is a mutable property, so Kotlin cannot smart-cast it; the explicit cast is
        // required.
        if (imageView is BiliImageView) {
            (imageView as BiliImageView).hostUrl = uri?.toString() ?: ""
        }
        // The request starts here; the returned source delivers the decoded result.
        request.submit(null)
        // Unchecked cast: the factory's source type is narrowed to DecodedImageHolder here.
        return source as ImageDataSource<DecodedImageHolder<*>>
    }



}
