/*
 * Prefetches an image into Fresco's disk cache and reports the cached File through
 * options.dataSource. submit builds the request URI: it applies the configured URL transformation
 * or purifyUrlIfBfs, may strip AVIF, then starts prefetchToDiskCache with this object as
 * subscriber. When a result arrives, onNewResult polls getDiskCacheFile on a background thread
 * until the file appears or the retries run out, then sets a result or a failure. requestUri is
 * shared state written by submit and read by that polling, so submit must run before any callback.
 * onDetach sets detached, which submit checks before starting, and drops stateListener, which the
 * terminal paths otherwise notify.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import bolts.Task

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.getDiskCacheFile
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.bean.DownloadOnlyResponse
import com.bilibili.lib.image2.common.ImageRequest
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerRequestListenerImpl
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.request.ImageRequestBuilder

import com.facebook.common.executors.CallerThreadExecutor

import java.io.File

class FrescoDownloadOnlyRequest(
    context: Context,
    lifecycle: Lifecycle,
    private val options: FrescoDownloadOnlyRequestOptions,
    private val requestId: String
) : ImageRequest(), DataSubscriber<Void> {

    /**
     * Set by submit just before the prefetch starts and read by the background polling in
     * onNewResult; stays null if submit returned early.
     */
    private var requestUri: Uri? = null

    /**
     * Set by onDetach; submit checks it before building the pipeline request, so a request
     * detached by then starts no prefetch.
     */
    private var detached = false

    override fun onAttach() {

    }

    /**
     * Clearing the listener turns later stateListener?.onImageRequestDetach() calls in the
     * callbacks into no-ops.
     */
    override fun onDetach() {
        detached = true
        clearStateListener()
    }

    /**
     * Forwards Fresco's failure cause, or a generic RuntimeException when there is none; finally
     * makes the detach notification fire even if setFailure throws.
     */
    override fun onFailure(dataSource: DataSource<Void?>?) {
        try {
            options.dataSource.setFailure(
                dataSource?.failureCause ?: RuntimeException("image request failed no cause")
            )
        } finally {
            ImageLog.e(TAG, "{$requestId} data source is failure!!!")
            stateListener?.onImageRequestDetach()
        }
    }

    /**
     * Fresco only signals that the prefetch reached disk; the File itself is found afterwards by
     * polling the disk cache off the callback thread.
     */
    override fun onNewResult(dataSource: DataSource<Void?>?) {
        if (dataSource == null) return
        // Captured before the async work, so the result is marked final or not as of this
        // callback, and the same value drives the detach in finally.
        val complete = dataSource.isFinished
        // SMALL cache choice is passed to getDiskCacheFile as its second argument on every lookup.
        val useClonePool =
            options.imageCacheStrategy == com.facebook.imagepipeline.request.ImageRequest.CacheChoice.SMALL
        try {
            // wait until the prefetched file shows up in the disk cache
            Task.callInBackground({
                var file =
                    getDiskCacheFile(requestUri.toString(), useClonePool)
                // count ends as the number of retries: 0 when the first lookup found a file, 100
                // when every retry failed.
                var count = 0
                if (file == null) {
                    // Bounded at 100 sleeps; with the default 10 ms wait that is about one second
                    // of polling.
                    while (count < 100 && file == null) {
                        try {
                            Thread.sleep(waitTimeMillis)
                        } catch (ignored: InterruptedException) {
                            // ignore exception
                        }
                        file = getDiskCacheFile(
                            requestUri.toString(),
                            useClonePool
                        )
                        count++
                    }
                }
                return@callInBackground Pair(file, count)
            }).continueWith(
                { task ->
                    val (file, loopCount) = task?.result ?: Pair<File?, Int>(null, -1)
                    val uri = requestUri
                    // A path that exists but is not a regular file, or a null requestUri, is
                    // reported the same way as no file.
                    if (file == null || !file.isFile || uri == null) {
                        ImageLog.e(
                            TAG,
                            "{$requestId} data source get no file, subscriber#onFailure($loopCount)"
                        )
                        options.dataSource.setFailure(
                            NullPointerException("no result")
                        )
                    } else {
                        ImageLog.i(
                            TAG,
                            "{$requestId} data source get disk file successfully($loopCount)"
                        )
                        options.dataSource.setResult(
                            DownloadOnlyResponse(uri, file),
                            complete
                        )
                    }
                },
                CallerThreadExecutor.getInstance()
            )
        } finally {
            // Detach is requested as soon as the last result arrives, while the background lookup
            // may still be running.
            if (complete) {
                ImageLog.i(
                    TAG,
                    "{$requestId} data source is last, so stateListener can require detach!!!"
                )
                stateListener?.onImageRequestDetach()
            }
        }
    }

    /**
     * A null data source reports progress 0.
     */
    override fun onProgressUpdate(dataSource: DataSource<Void?>?) {
        options.dataSource.setProgress(dataSource?.progress ?: 0F)
    }

    override fun onCancellation(dataSource: DataSource<Void?>?) {

    }

    /**
     * The "width" and "height" extras default to 0 when initArgs is null and are combined with the
     * option overrides by Util.getOverrideSize.
     */
    override fun submit(initArgs: Bundle?) {
        val width = Util.getOverrideSize(
            options.overrideWidth,
            initArgs?.getInt("width") ?: 0
        )
        val height = Util.getOverrideSize(
            options.overrideHeight,
            initArgs?.getInt("height") ?: 0
        )
        // useOrigin or useRaw skips the configured URL transformation; only useRaw also skips
        // purifyUrlIfBfs.
        val noOptim = options.useOrigin || options.useRaw
        val originUri = options.uri
        val transformation = if (noOptim) {
            null
        } else {
            BiliImageInitializationConfig.imageConfig.imageUrlTransformation
        }

        val cacheStrategy = options.imageCacheStrategy

        val priority = if (options.isHighPriority) {
            Priority.HIGH
        } else {
            Priority.MEDIUM
        }

        // With no transformation, or when it returns null, the URI is used as given (purified
        // unless useRaw), and the other two ImageUri fields are null.
        val thumbImageUri =
            transformation?.transformThumbUri(
                originUri,
                width,
                height,
                ImageUrlTransformation.Params(
                    requestId,
                    false,
                    options.thumbnailUrlTransformation
                )
            ) ?: ImageUrlTransformation.ImageUri(
                if (options.useRaw) originUri else purifyUrlIfBfs(originUri),
                null,
                null
            )

        ImageLog.i(TAG, "{$requestId} thumbUri: ${thumbImageUri.requestUri}")
        // Checked after the URI work, so a detach or a user cancel that happens before this point
        // stops the request before any pipeline call.
        if (detached || options.dataSource.isClosed) {
            ImageLog.e(
                TAG,
                "{$requestId} fresco request has been detached or is canceled by user"
            )
            stateListener?.onImageRequestDetach()
            return
        }
        // 无效 uri
        if (thumbImageUri.requestUri == Uri.EMPTY) {
            ImageLog.e(TAG, "{$requestId} thumb uri is empty!!!")
            options.dataSource.setFailure(
                RuntimeException("image request uri is empty!!!")
            )
            stateListener?.onImageRequestDetach()
            return
        }
        requestUri = thumbImageUri.requestUri
        // forbiddenAvif runs after the thumbnail URI is chosen, so it acts on the final request
        // URI.
        if (options.noAvif) {
            requestUri = requestUri?.let { RequestUtilKt.forbiddenAvif(it) }
        }
        // The memory cache is disabled because only the disk copy is wanted; cacheStrategy comes
        // from the same options.imageCacheStrategy that selects the lookup in onNewResult.
        val imageRequest =
            ImageRequestBuilder.newBuilderWithSource(requestUri).disableMemoryCache().setCacheChoice(cacheStrategy)
                .setRequestListener(ImagePerRequestListenerImpl.obtain()).build()
        val fresco = Fresco.getImagePipeline()
        val dataSource =
            fresco.prefetchToDiskCache(imageRequest, null, priority)
        // CallerThreadExecutor runs the callbacks on whatever thread Fresco delivers them; the
        // slow file polling is therefore moved to a background task.
        dataSource.subscribe(
            this,
            CallerThreadExecutor.getInstance()
        )
    }

    private fun clearStateListener() {
        stateListener = null
    }

    /**
     * Read on every poll iteration, so a changed loader setting applies during a wait; a thrown
     * error or a null value falls back to 10 ms.
     */
    private val waitTimeMillis: Long
        get() {
            var millis: Long? = null
            try {
                millis = BiliImageLoader.getDownloadOnlyWaitTimeMilliseconds()?.toLong()
            } catch (e: Throwable) {
                ImageLog.w(TAG, e.message ?: " wait time none")
            }
            return millis ?: 10L
        }


    override val tag: String
        get() = TAG

    companion object {
        const val TAG = "FrescoDownloadOnlyRequest"
    }
}
