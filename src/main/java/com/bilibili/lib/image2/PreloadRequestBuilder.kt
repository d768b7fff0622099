/*
 * Collects options for preloading an image and then hands the builder itself to
 * ImageRequestFactory, which returns a request and a data source. Setters chain by returning this
 * builder. fetchToBitmapCache and fetchToDiskCache are the terminal calls: each merges the global
 * gray mode into saturation and uri, checks the lifecycle, creates and submits the request, and
 * returns the data source. fetchToDiskCache also sets diskCache, logs the submission and stores
 * the url on a BiliImageView holder. The internal constructor seeds sizing and view data from an
 * ImageMeasureBuilder.
 */
package com.bilibili.lib.image2

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.ImageRequestFactory
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.view.BiliImageView

class PreloadRequestBuilder(
    internal val context: Context,
    internal val lifecycle: Lifecycle
) {
    /**
     * Only the override sizes, the view and the useOrigin/useRaw flags are copied, and every other
     * option starts at its default.
     */
    internal constructor(builder: ImageMeasureBuilder) : this(builder.context, builder.lifecycle) {
        overrideWidth = builder.overrideWidth
        overrideHeight = builder.overrideHeight
        imageView = builder.imageView
        useOrigin = builder.useOrigin
        useRaw = builder.useRaw
    }

    internal var uri: Uri? = null
    internal var resizeOption: ResizeOption? = null
    internal var bitmapTransformation: BitmapTransformation? = null
    internal var imageCacheStrategy: ImageCacheStrategy? = null
    /**
     * This stays false unless fetchToDiskCache runs.
     */
    internal var diskCache = false
    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null
    internal var rotationOption: RotationOption? = null
    internal var highPriority = false
    internal var overrideWidth: Int? = null
    internal var overrideHeight: Int? = null
    internal var imageView: View? = null
    internal var useOrigin: Boolean = false
    internal var useRaw: Boolean = false
    /**
     * Null means no gray was requested, and gray() with no argument stores 0f.
     */
    internal var saturation: Float? = null
    internal var noAvif: Boolean = false

    fun resizeOption(resizeOption: ResizeOption): PreloadRequestBuilder {
        this.resizeOption = resizeOption
        return this
    }

    /**
     * JvmOverloads lets Java callers use gray() without an argument, which gives the default
     * saturation of 0.
     */
    @JvmOverloads
    fun gray(@FloatRange(from = 0.0, to = 1.0) saturation: Float = 0f): PreloadRequestBuilder {
        this.saturation = saturation
        return this
    }

    fun bitmapTransformation(bitmapTransformation: BitmapTransformation): PreloadRequestBuilder {
        this.bitmapTransformation = bitmapTransformation
        return this
    }

    fun smallCacheStrategy(): PreloadRequestBuilder {
        imageCacheStrategy = SmallImageCacheStrategy()
        return this
    }

    fun thumbnailUrlTransformStrategy(strategy: ThumbnailUrlTransformStrategy): PreloadRequestBuilder {
        this.thumbnailUrlTransformStrategy = strategy
        return this
    }

    fun rotationOption(rotationOption: RotationOption): PreloadRequestBuilder {
        this.rotationOption = rotationOption
        return this
    }

    fun noAvif(): PreloadRequestBuilder {
        this.noAvif = true
        return this
    }

    fun url(url: String): PreloadRequestBuilder {
        this.uri = convertUri(url)
        return this
    }

    fun url(uri: Uri): PreloadRequestBuilder {
        this.uri = uri
        return this
    }

    /**
     * This is internal only, and it sets a flag the factory can read when it builds the request
     * from this builder.
     */
    internal fun useHighPriority(): PreloadRequestBuilder {
        highPriority = true
        return this
    }

    fun fetchToBitmapCache(): ImageDataSource<Unit> {
        checkLifecycle(lifecycle, imageView, uri)
        // The global gray mode may change both saturation and uri, so both are written back before
        // the factory reads this builder.
        val res = combineGlobalGrayMode(saturation, uri)
        saturation = res.first
        uri = res.second
        val (request, dataSource) = ImageRequestFactory.createPreloadDataSource(this)
        // The request is submitted before returning, so the caller receives a data source for a
        // load that has already started.
        request.submit(null)
        return dataSource
    }

    fun fetchToDiskCache(): ImageDataSource<Unit> {
        // The flag is set before the factory call so the builder it receives is marked for disk
        // caching.
        diskCache = true
        val res = combineGlobalGrayMode(saturation, uri)
        saturation = res.first
        uri = res.second
        checkLifecycle(lifecycle, imageView, uri)
        val (request, dataSource) = ImageRequestFactory.createPreloadDataSource(this)
        ImageLog.i("BiliImageLoader", "PreloadRequestBuilder submit image request, holder = ${imageView?.javaClass?.name
                ?: "none"}, " +
                ", hash = ${imageView?.hashCode() ?: "none"}, url = ${uri?.toString()}")
        // A BiliImageView holder records the final url string as its hostUrl, which is empty when
        // uri is null.
        if (imageView is BiliImageView) {
            (imageView as BiliImageView).hostUrl = uri?.toString().orEmpty()
        }
        request.submit(null)
        return dataSource
    }
}
