/*
 * Runs a one-shot image prefetch through the Fresco pipeline and reports the outcome to
 * options.dataSource. submit picks the size, resize options and URL, then starts a disk-cache or
 * bitmap-cache prefetch with this object as subscriber. The DataSubscriber callbacks forward
 * result, progress and failure, then ask stateListener to detach. onDetach clears stateListener
 * and sets a flag that makes a later submit stop before any request is made.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.common.ImageRequest
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerRequestListenerImpl
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.imagepipeline.common.ResizeOptions

internal class FrescoPreloadRequest(
    context: Context,
    lifecycle: Lifecycle,
    private val options: FrescoPreloadRequestOptions,
    private val requestKey: String
) :
    ImageRequest(),
    DataSubscriber<Void> {
    /**
     * Only changes the close log message; set to true when the request ended itself through a
     * final result or a failure.
     */
    private var closedBySelf = false

    private var detached = false

    override val tag: String
        get() = TAG

    private  fun closeRequest() {
        ImageLog.d(tag, "{$requestKey} close by " + if (closedBySelf) "self" else "upper request")

        stateListener = null
    }

    override fun onAttach() {}

    /**
     * detached is set before stateListener is cleared, so a submit that runs afterwards returns
     * early and its stateListener call does nothing.
     */
    override fun onDetach() {
        detached = true
        closeRequest()
    }

    override fun onNewResult(dataSource: DataSource<Void?>?) {
        if (dataSource == null) {
            return
        }

        // isFinished is read once so that the reporting branch and the finally block agree. Any
        // result that is not both final and successful is reported as a failure with a
        // NullPointerException. The finally block requests detach on a final result even if
        // setResult or setFailure throws.
        val isFinished = dataSource.isFinished
        try {
            if (isFinished && !dataSource.hasFailed()) {
                ImageLog.i(tag, "{$requestKey} data source receivers new result")
                // The prefetch yields no image, so null is passed as the result value.
                options.dataSource.setResult(null, isFinished)
            } else {
                ImageLog.w(tag, "{$requestKey} data source is null, subscriber#onFailure")
                options.dataSource.setFailure(NullPointerException("no result"))
            }
        } finally {
            if (isFinished) {
                ImageLog.i(tag, "{$requestKey} data source is last, so stateListener can require detach!!!")
                closedBySelf = true
                stateListener?.onImageRequestDetach()
            }
        }
    }

    override fun onProgressUpdate(dataSource: DataSource<Void?>?) {
        // A null data source reports progress 0.
        options.dataSource.setProgress(dataSource?.progress ?: 0f)
    }

    /**
     * Cancellation reports nothing and does not request detach.
     */
    override fun onCancellation(dataSource: DataSource<Void?>?) {
    }

    override fun onFailure(dataSource: DataSource<Void?>?) {
        // The finally block makes sure detach is requested even if setFailure throws; with no data
        // source or no cause, a RuntimeException is reported instead.
        try {
            val cause = dataSource?.failureCause ?: RuntimeException("image request failed no cause")

            options.dataSource.setFailure(cause)
        } finally {
            ImageLog.e(tag, "{$requestKey} data source is failure!!!")
            closedBySelf = true
            stateListener?.onImageRequestDetach()
        }
    }


    /**
     * The Bundle's width and height default to 0 and are combined with the option overrides by
     * Util.getOverrideSize. useOrigin or useRaw turns off both URL transformation and resizing.
     */
    override fun submit(options: Bundle?) {
        val width = Util.getOverrideSize(this.options.overrideWidth, options?.getInt("width") ?: 0)
        val height = Util.getOverrideSize(this.options.overrideHeight, options?.getInt("height") ?: 0)
        val finalUseOrigin = this.options.useOrigin || this.options.useRaw
        val uri = this.options.uri

        var resizeOptions = this.options.resizeOptions
        val processor = this.options.processor

        var imageUrlTransformation: ImageUrlTransformation? = BiliImageInitializationConfig.imageConfig.imageUrlTransformation
        if (finalUseOrigin) {
            imageUrlTransformation = null
        }

        val cacheChoice = this.options.imageCacheStrategy
        val rotationOptions = this.options.rotationOptions
        val priority = if (this.options.isHighPriority) Priority.HIGH else Priority.MEDIUM
        val transformationParams = ImageUrlTransformation.Params(
            requestKey, false, this.options.thumbnailUrlTransformation
        )

        // Resizing happens only when both target sizes are positive. A given resizeOptions is kept
        // only if both its sizes are positive and fit inside the target; otherwise the target size
        // is used. Example: a 300x200 target keeps 150x100 but replaces 400x100 with 300x200.
        if (!finalUseOrigin && width > 0 && height > 0) {
            if (resizeOptions != null) {
                if (resizeOptions.width > 0 && resizeOptions.height > 0 && resizeOptions.width <= width && resizeOptions.height <= height) {
                    //size set pass
                } else {
                    resizeOptions = null
                }
            }
            if (resizeOptions == null) {
                resizeOptions = ResizeOptions(width, height)
            }
        } else {
            resizeOptions = null
        }

        // If there is no transformation, or it returns null, the URI is used unchanged when useRaw
        // is set and otherwise passes through purifyUrlIfBfs.
        val finalImageUri = imageUrlTransformation?.transformThumbUri(uri, width, height, transformationParams)
            ?: ImageUrlTransformation.ImageUri(if (this.options.useRaw) uri else purifyUrlIfBfs(uri), null, null)

        ImageLog.i(tag, "{$requestKey} thumbUri: " + finalImageUri.requestUri)

        // Checked after the URI is built but before any pipeline call, so a detached or
        // user-closed request starts nothing.
        if (detached || this.options.dataSource.isClosed) {
            ImageLog.e(tag, "{$requestKey} fresco request has been detached or is canceled by user")
            stateListener?.onImageRequestDetach()
            return
        } else if (finalImageUri.requestUri != Uri.EMPTY) {

            var finalUri = finalImageUri.requestUri

            if (this.options.noAvif) {
                finalUri = RequestUtilKt.forbiddenAvif(finalUri)
            }

            val requestBuilder: ImageRequestBuilder = ImageRequestBuilder
                .newBuilderWithSource(finalUri)
                .setRotationOptions(rotationOptions)
                .setResizeOptions(resizeOptions)
                .setPostprocessor(processor)
                .setCacheChoice(cacheChoice)
                .setRequestListener(ImagePerRequestListenerImpl.obtain())

            // isDiskCache chooses a disk-only prefetch that uses the computed priority; the
            // bitmap-cache prefetch is issued without that priority.
            val dataSource = if (this.options.isDiskCache) {
                Fresco.getImagePipeline()
                    .prefetchToDiskCache(requestBuilder.build(), null, priority)
            } else {
                Fresco.getImagePipeline()
                    .prefetchToBitmapCache(requestBuilder.build(), null)
            }

            // This request is the subscriber, so the callbacks above run on the main thread.
            dataSource
                .subscribe(this, UiThreadImmediateExecutorService.getInstance())
        } else {
            // An empty URI fails the data source and requests detach at once, without touching the
            // pipeline.
            ImageLog.e(tag, "{$requestKey} thumb uri is empty!!!")
            this.options.dataSource.setFailure(RuntimeException("image request uri is empty!!!"))
            stateListener?.onImageRequestDetach()
        }
    }

    companion object {
        const val TAG = "FrescoPreloadRequest"
    }
}
