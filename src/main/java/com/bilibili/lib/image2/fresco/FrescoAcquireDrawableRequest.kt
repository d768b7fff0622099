/*
 * Runs one Fresco decoded-image fetch and passes its outcome to the options'
 * FrescoAcquireDrawableDataSource as a DrawableHolder. submit works out the target size and the
 * URI, builds the pipeline request and subscribes itself, and the Fresco callbacks then report
 * progress, result or failure. A last result or a failure sets completed and asks the state
 * listener to detach. onDetach sets isDetached and calls release. The completed flag decides
 * whether release closes the holder or leaves it to whoever received the result.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.bean.DrawableHolder
import com.bilibili.lib.image2.common.ImageRequest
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

internal open class FrescoAcquireDrawableRequest(
    protected val context: Context,
    protected val lifecycle: Lifecycle,

    protected val requestOptions: FrescoAcquireDrawableRequestOptions,
    protected val identityId: String,
) : ImageRequest(), DataSubscriber<CloseableReference<CloseableImage>> {
    companion object {
        const val TAG = "FrescoAcquireDrawableRequest"
    }

    override val tag: String
        get() = TAG

    /**
     * Set in submit and also handed to the options' data source, so closing either side can close
     * the fetch; release clears it.
     */
    protected var _dataSource: DataSource<CloseableReference<CloseableImage>>? = null

    /**
     * Checked in submit, so a request that is detached before it is submitted starts no fetch.
     */
    protected var isDetached: Boolean = false
    /**
     * True once the last result or a failure has been delivered; from then on release does not
     * close the holder.
     */
    private var completed: Boolean = false

    /**
     * Created on the first result, with animation turned off when dontAnimate is set.
     */
    private val drawableFactory by lazy { defaultDrawableFactory(context, !requestOptions.dontAnimate, requestOptions.playAnimationLoopCount, identityId) }
    private var drawableHolder: DrawableHolder? = null

    /**
     * Clearing stateListener first stops any later callback from asking for a detach again. The
     * source is closed only if it is still open, and an undelivered holder is closed here because
     * nobody else owns it.
     */
    private fun release() {
        ImageLog.d(tag, "{$identityId} close by ${if (completed) "self" else "upper request"}")
        stateListener = null
        _dataSource?.run {
            if (!isClosed) {
                close()
            }
        }
        if (!completed) {
            drawableHolder?.close()
        }
        _dataSource = null
        drawableHolder = null
    }

    override fun onAttach() {
    }

    override fun onDetach() {
        isDetached = true
        release()
    }

    /**
     * Only logged: no failure is sent, and completed stays false.
     */
    override fun onCancellation(source: DataSource<CloseableReference<CloseableImage>>?) {
        ImageLog.w(tag, "{$identityId} data source is canceled!!!")
    }

    override fun onProgressUpdate(source: DataSource<CloseableReference<CloseableImage>>?) {
        // A null source reports progress 0.
        requestOptions.dataSource.setProgress(source?.progress ?: 0F)
    }

    override fun onNewResult(source: DataSource<CloseableReference<CloseableImage>>?) {
        if (source == null) {
            return
        }
        // Read once so that the finally block acts on the same finish state, even if building or
        // sending the holder throws.
        val isFinished = source.isFinished
        try {
            // A source with no result is reported as a NullPointerException failure rather than as
            // a null result.
            if (source.hasResult()) {
                val image = source.result
                // 构建DrawableHolder
                drawableHolder =
                    DrawableHolder(
                        lifecycle,
                        identityId,
                        image,
                        requestOptions.customDrawableFactory,
                        drawableFactory,
                    )
                // 发送事件
                requestOptions.dataSource.setResult(drawableHolder, isFinished)
            } else {
                ImageLog.w(tag, "{$identityId} data source is null, subscriber#onFailure")
                // 发送事件
                requestOptions.dataSource.setFailure(NullPointerException("no result"))
            }
        } finally {
            // Only the last result completes the request; intermediate results keep the
            // subscription alive.
            if (isFinished) {
                ImageLog.d(tag, "{$identityId} data source is last, so stateListener can require detach!!!")
                completed = true
                stateListener?.onImageRequestDetach()
            }
        }
    }

    override fun onFailure(source: DataSource<CloseableReference<CloseableImage>>?) {
        // A missing source or cause still gives setFailure a non-null throwable.
        val t = source?.failureCause ?: RuntimeException("image request failed no cause")
        try {
            // 发送错误事件
            requestOptions.dataSource.setFailure(t)
        } finally {
            ImageLog.e(tag, "{$identityId} data source is failure!!!", t)
            completed = true
            stateListener?.onImageRequestDetach()
        }
    }

    override fun submit(context: Bundle?) {
        // When no bundle is given, the width and height default to 0 before Util.getOverrideSize
        // combines them with the override values.
        val width =
            Util.getOverrideSize(
                requestOptions.overrideWidth,
                context?.getInt("width") ?: 0,
            )
        val height =
            Util.getOverrideSize(
                requestOptions.overrideHeight,
                context?.getInt("height") ?: 0,
            )
        // Either flag keeps the original image: no URL transformation and no resize.
        val keepOrigin = requestOptions.useOrigin || requestOptions.useRaw
        val uri = requestOptions.uri
        val originResizeOptions = requestOptions.resizeOptions
        val processor = requestOptions.processor
        // the configured url transformation is skipped when the original image is wanted
        val urlTransformation =
            BiliImageInitializationConfig.imageConfig.imageUrlTransformation.takeIf { !keepOrigin }
        val cacheChoice = requestOptions.imageCacheStrategy
        val rotationOptions = requestOptions.rotationOptions
        val params =
            ImageUrlTransformation.Params(
                identityId,
                false,
                requestOptions.thumbnailUrlTransformation,
                requestOptions.limitOptions,
            )
        val requiredPreFirstFrame = requestOptions.requiredPreFirstFrame
        // keep the given resize options only if they fit into the requested size
        val resizeOptions =
            if (!keepOrigin && width > 0 && height > 0) {
                originResizeOptions?.takeIf { it.width > 0 && it.height > 0 && it.width <= width && it.height <= height }
                    ?: com.facebook.imagepipeline.common.ResizeOptions(width, height)
            } else {
                null
            }
        // With no transformation, or when it returns null, the plain uri is used, passed through
        // purifyUrlIfBfs unless useRaw is set.
        val thumbUri =
            urlTransformation?.transformThumbUri(uri, width, height, params)
                ?: ImageUrlTransformation.ImageUri(
                    if (!requestOptions.useRaw) purifyUrlIfBfs(uri) else uri,
                    null,
                    null,
                )
        ImageLog.i(tag, "{$identityId} thumbUri: ${thumbUri.requestUri}")
        // A fetch starts only if this request is still attached and the receiving data source is
        // still open.
        if (!isDetached && !requestOptions.dataSource.isClosed()) {
            if (thumbUri.requestUri != Uri.EMPTY) {
                val builder =
                    ImageRequestBuilder.newBuilderWithSource(thumbUri.requestUri)
                        .setRotationOptions(rotationOptions)
                        .setResizeOptions(resizeOptions)
                        .setPostprocessor(processor)
                        .setCacheChoice(cacheChoice)
                        .setRequestListener(ImagePerRequestListenerImpl.obtain())
                // A static frame is decoded when animation is off, when a custom factory builds
                // the drawable, or when the first frame is required.
                if (requestOptions.dontAnimate || requestOptions.customDrawableFactory != null || requiredPreFirstFrame) {
                    builder.setImageDecodeOptions(com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
                }
                if (!requestOptions.enableMemoryCache) {
                    builder.disableMemoryCache()
                }
                if (!requestOptions.enableDiskCache) {
                    builder.disableDiskCache()
                }
                val dataSource = Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null)
                // Callbacks run on the UI thread, or at once if this call is already on it.
                dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance())
                this._dataSource = dataSource
                // Lets FrescoAcquireDrawableDataSource.close cancel this fetch.
                requestOptions.dataSource.setDataSource(this._dataSource)
            } else {
                ImageLog.e(tag, "{$identityId} thumb uri is empty!!!")
                requestOptions.dataSource.setFailure(RuntimeException("image request uri is empty!!!"))
                // An empty URI fails at once and asks for a detach without touching Fresco.
                stateListener?.onImageRequestDetach()
            }
            return
        }
        ImageLog.e(tag, "{$identityId} fresco request has been detached or is canceled by user")
        // Nothing is sent to the data source here, only a detach request.
        stateListener?.onImageRequestDetach()
    }
}
