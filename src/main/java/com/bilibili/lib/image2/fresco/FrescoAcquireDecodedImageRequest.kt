/*
 * Fetches one decoded image through the Fresco pipeline and reports progress, the result or a
 * failure to the caller-facing FrescoAcquireDecodedImageSource held in requestOptions. submit
 * resolves the target size from the options and the bundle, picks resize options and a request
 * URI, and builds a Fresco ImageRequest. It then subscribes this object to the fetch with
 * UI-thread delivery. onNewResult and onFailure store the outcome and, after the last result or
 * any failure, ask stateListener to detach. onDetach marks the request detached and releases the
 * pipeline source, plus the decoded holder if it was not yet handed over for good.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.bean.DecodedImageHolder
import com.bilibili.lib.image2.bean.StaticBitmapImageHolder
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerRequestListenerImpl
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

import com.facebook.common.executors.UiThreadImmediateExecutorService

import com.facebook.imagepipeline.common.ResizeOptions

internal class FrescoAcquireDecodedImageRequest(
    context: Context,
    private val lifecycle: Lifecycle,
    private val requestOptions: FrescoAcquireDecodedImageRequestOptions,
    private val identityId: String,
) : com.bilibili.lib.image2.common.ImageRequest(),
    DataSubscriber<CloseableReference<CloseableImage>> {

    companion object {
        const val TAG = "FrescoAcquireDecodedImageRequest"
    }

    /**
     * Becomes true after the last result or a failure. From then on releaseResources no longer
     * closes decodedHolder, which was already passed to requestOptions.dataSource.setResult.
     */
    private var dataSourceFinished = false
    /**
     * Set by onDetach; submit checks it so that a detached request never starts a fetch.
     */
    private var detached = false

    /**
     * The pipeline fetch started by submit; releaseResources closes it if it is still open.
     */
    private var dataSource: DataSource<CloseableReference<CloseableImage>>? = null
    private var decodedHolder: DecodedImageHolder<*>? = null
    override fun submit(bundle: Bundle?) {
        // Merges the option value with the bundle's "width" entry through Util.getOverrideSize; a
        // missing bundle contributes 0.
        val overrideWidth = Util.getOverrideSize(
            requestOptions.overrideWidth,
            bundle?.getInt("width") ?: 0
        )
        val overrideHeight = Util.getOverrideSize(
            requestOptions.overrideHeight,
            bundle?.getInt("height") ?: 0
        )
        // useOrigin or useRaw turns off both URL transformation and resizing.
        val noNeedMeasure = requestOptions.useOrigin || requestOptions.useRaw
        val originUri = requestOptions.uri
        var resizeOption = requestOptions.resizeOptions
        val postprocessor = requestOptions.processor

        // takeIf yields null when noNeedMeasure is true, so the fallback ImageUri below is used
        // instead.
        val imageUrlTransformation = BiliImageInitializationConfig.imageConfig
            .imageUrlTransformation.takeIf { noNeedMeasure.not() }
        val cacheChoice = requestOptions.imageCacheStrategy
        val rotationOption = requestOptions.rotationOptions
        val imageUrlTransformationParams = ImageUrlTransformation.Params(
            identityId = identityId,
            thumbnailUrlTransformation = requestOptions.thumbnailUrlTransformation
        )
        val enableMemoryCache = requestOptions.enableMemoryCache
        val enableDiskCache = requestOptions.enableDiskCache
        // A caller resize is kept only if it is positive and fits inside the override box. Example
        // with an override of 300x300: an option of 200x200 is kept, 400x200 becomes 300x300, and
        // no option becomes 300x300. In every other case resizing is dropped and Fresco decodes at
        // full size.
        if (noNeedMeasure.not()
            && overrideWidth > 0
            && overrideHeight > 0
        ) {
            resizeOption = resizeOption?.run {
                if (width > 0
                    && height > 0
                    && width <= overrideWidth
                    && height <= overrideHeight
                ) this
                else null
            } ?: ResizeOptions(overrideWidth, overrideHeight)
        } else {
            resizeOption = null
        }
        // The fallback applies when there is no transformation or it returns null: useRaw keeps
        // the original URI, otherwise purifyUrlIfBfs is applied.
        val imageUri = imageUrlTransformation?.transformThumbUri(
            originUri, overrideWidth, overrideHeight, imageUrlTransformationParams
        ) ?: ImageUrlTransformation.ImageUri(
            if (requestOptions.useRaw) originUri else purifyUrlIfBfs(originUri),
            null,
            null
        )

        ImageLog.i(TAG, "{$identityId} thumbUri: ${imageUri.requestUri}")

        // 此时检查一下请求,防止已经取消了的请求被开启
        if (detached || requestOptions.dataSource.isClosed) {
            ImageLog.e(TAG, "{$identityId} fresco request has been detached or is canceled by user")
            // Nothing is fetched, but the listener is still told so it can drop this request.
            stateListener?.onImageRequestDetach()
            return
        }


        // 创建请求
        if (imageUri.requestUri == Uri.EMPTY) {
            ImageLog.e(TAG, "{$identityId} thumb uri is empty!!!")
            //把错误回传给调用者
            requestOptions.dataSource.setFailure(RuntimeException("image request uri is empty!!!"))
            // The failure goes to the caller's source first, then the listener detaches; no
            // pipeline request is made.
            stateListener?.onImageRequestDetach()
            return
        }
        // The per-request listener from ImagePerRequestListenerImpl.obtain() is attached to every
        // request built here.
        val builder = ImageRequestBuilder
            .newBuilderWithSource(imageUri.requestUri)
            .setRotationOptions(rotationOption) // 支持图片旋转
            .setResizeOptions(resizeOption) // 支持下采样
            .setPostprocessor(postprocessor)
            .setCacheChoice(cacheChoice)
            .setRequestListener(ImagePerRequestListenerImpl.obtain())

        if (!enableMemoryCache) {
            builder.disableMemoryCache()
        }
        if (!enableDiskCache) {
            builder.disableDiskCache()
        }
        val imageRequest = builder.build()
        // The caller context is null. UiThreadImmediateExecutorService delivers the DataSubscriber
        // callbacks on the main thread.
        val pipeline = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)
        pipeline.subscribe(this, UiThreadImmediateExecutorService.getInstance())
        dataSource = pipeline
        // Registering the fetch with the caller's source lets
        // FrescoAcquireDecodedImageSource.close cancel it.
        requestOptions.dataSource.setDataSource(pipeline)
    }

    override fun onDetach() {
        detached = true
        releaseResources()
    }

    override fun onAttach() = Unit

    /**
     * The listener is cleared first so that no later callback can send another detach
     * notification.
     */
    private fun releaseResources() {
        stateListener = null
        dataSource?.takeIf { it.isClosed.not() }?.close()
        if (!dataSourceFinished) {
            decodedHolder?.close()
        }
        dataSource = null
        decodedHolder = null
    }

    override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
        // Reports 0 when Fresco passes a null source.
        requestOptions.dataSource.setProgress(dataSource?.progress ?: 0F)
    }

    override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
        dataSource?.run {
            // Read before the result is handled, so the finally block uses the same flag even if
            // handling throws.
            val isLast = isFinished
            try {
                if (hasResult()) {
                    val result = result
                    // Only a CloseableStaticBitmap is wrapped. Any other CloseableImage type has
                    // its reference closed here, and the caller receives a null result.
                    decodedHolder = when {
                        // static image
                        result?.get() is com.facebook.imagepipeline.image.CloseableStaticBitmap -> {
                            // The holder takes over the reference. It stays in decodedHolder so
                            // that a detach before the last result can close it.
                            val holder = StaticBitmapImageHolder(lifecycle, identityId, result)
                            requestOptions.dataSource.setResult(holder, isLast)
                            holder
                        }
                        else -> {
                            ImageLog.w(TAG, "{$identityId} not support this image type temporarily!!!")
                            CloseableReference.closeSafely(result)
                            requestOptions.dataSource.setResult(null, isLast)
                            null
                        }
                    }
                } else {
                    ImageLog.w(TAG, "{$identityId} data source is null, subscriber#onFailure")
                    // The finally block below still runs, so a last empty result also detaches.
                    requestOptions.dataSource.setFailure(NullPointerException("no result"))
                }
            } finally {
                if (isLast) {
                    // 说明是数据最后一帧了，因此这里发送通知
                    ImageLog.i(
                        TAG,
                        "{$identityId} data source is last, so stateListener can require detach!!!"
                    )
                    dataSourceFinished = true
                    stateListener?.onImageRequestDetach()
                }
            }
        }
    }

    override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
        // When Fresco supplies no cause, a generic RuntimeException is reported.
        val cause =
            dataSource?.failureCause ?: RuntimeException("image request failed no cause")
        try {
            requestOptions.dataSource.setFailure(cause)
        } finally {
            ImageLog.e(
                TAG,
                "{$identityId} data source is failure!!!",
                cause
            )

            // Set inside finally so that the detach happens even if setFailure throws.
            dataSourceFinished = true
            // 无论成功失败都需要通知
            stateListener?.onImageRequestDetach()
        }
    }

    /**
     * Cancellation is only logged; it neither sets dataSourceFinished nor notifies stateListener.
     */
    override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
        ImageLog.w(TAG, "{$identityId} data source is canceled!!!")
    }


    override val tag: String
        get() = TAG
}
