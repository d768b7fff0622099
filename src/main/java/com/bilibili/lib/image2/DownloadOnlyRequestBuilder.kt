/*
 * Collects the options for fetching an image without displaying it, then hands the whole builder
 * to ImageRequestFactory, which reads its internal fields to build a request and its data source.
 * The setters only record values, and nothing is loaded until submit. Submit checks the lifecycle,
 * creates the request and data-source pair, logs, tags the view and submits the request. The
 * secondary constructor carries sizing and origin flags over from an ImageMeasureBuilder.
 */
package com.bilibili.lib.image2

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.bean.DownloadOnlyResponse
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageDataSource
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.ImageRequestFactory
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.view.BiliImageView

class DownloadOnlyRequestBuilder internal constructor(
    internal val context: Context, internal val lifecycle: Lifecycle
) {
    internal var uri: Uri? = null
    internal var imageCacheStrategy: ImageCacheStrategy? = null
    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null

    internal var isHighPriority = false
    internal var noAvif = false

    internal var overrideWidth: Int? = null
    internal var overrideHeight: Int? = null
    internal var imageView: View? = null

    internal var useOrigin: Boolean = false
    internal var useRaw: Boolean = false

    /**
     * Copies only the measured size, the target view and the two origin flags; the uri and the
     * cache and thumbnail strategies start unset.
     */
    constructor(imageMeasureBuilder: ImageMeasureBuilder) : this(
        imageMeasureBuilder.context, imageMeasureBuilder.lifecycle
    ) {
        overrideWidth = imageMeasureBuilder.overrideWidth
        overrideHeight = imageMeasureBuilder.overrideHeight
        imageView = imageMeasureBuilder.imageView
        useOrigin = imageMeasureBuilder.useOrigin
        useRaw = imageMeasureBuilder.useRaw
    }

    /**
     * A null url is also passed to convertUri, so the stored uri is whatever that conversion
     * returns.
     */
    fun url(url: String?) = apply {
        uri = convertUri(url)
    }

    fun url(uri: Uri) = apply {
        this.uri = uri
    }

    fun noAvif() = apply {
        this.noAvif = true
    }

    fun smallCacheStrategy() = apply {
        imageCacheStrategy = SmallImageCacheStrategy()
    }

    fun thumbnailUrlTransformStrategy(thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy) =
        apply {
            this.thumbnailUrlTransformStrategy = thumbnailUrlTransformStrategy
        }

    internal fun useHighPriority() = apply {
        this.isHighPriority = true
    }

    fun submit(): ImageDataSource<DownloadOnlyResponse> {
        // Runs before any request is built, with the view and uri as they stand, either of which
        // may be null.
        checkLifecycle(lifecycle, imageView, uri)
        val pair = ImageRequestFactory.createDownloadOnlyDataSource(this)
        val request = pair.first
        val dataSource = pair.second

        ImageLog.i(
            "BiliImageLoader",
            "DownloadOnlyRequestBuilder submit image request, holder = ${imageView?.javaClass?.name ?: "none"}, hash = ${imageView?.hashCode() ?: "none"}, url = ${uri?.toString()}"
        )

        (imageView as? BiliImageView)?.hostUrl = uri?.toString() ?: ""
        // Submitted only after a BiliImageView target has received the url as hostUrl, or an empty
        // string when uri is null; other view types are left untouched, and the data source is
        // returned right after.
        request.submit(null)
        return dataSource
    }
}
