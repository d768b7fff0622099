/*
 * Variant of the drawable request that does its preparation off the main thread. A background
 * Bolts task resolves the size and URI, builds the Fresco request and starts the fetch. A
 * continuation on Task.UI_THREAD_EXECUTOR then either discards the fetch, reports a failure, or
 * subscribes to it. The sizing and URI rules match the synchronous decoded-image request. This
 * variant also adds limitOptions and can force static decoding.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import bolts.Task

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerRequestListenerImpl
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

import com.facebook.common.executors.UiThreadImmediateExecutorService

import java.util.concurrent.Callable

import com.facebook.imagepipeline.common.ResizeOptions

internal class FrescoAcquireDrawableAsyncRequest(
    context: Context,
    lifecycle: Lifecycle,
    options: FrescoAcquireDrawableRequestOptions,
    identityId: String,
) :
    FrescoAcquireDrawableRequest(context, lifecycle, options, identityId) {
    override fun submit(bundle: Bundle?) {
        // The callable returns the started pipeline source. Anything it throws, such as the
        // empty-URI error, leaves the task faulted for the continuation to report.
        Task.callInBackground(Callable<DataSource<CloseableReference<CloseableImage>>?> {
            val overrideWidth = Util.getOverrideSize(
                requestOptions.overrideWidth,
                bundle?.getInt("width") ?: 0
            )
            val overrideHeight = Util.getOverrideSize(
                requestOptions.overrideHeight,
                bundle?.getInt("height") ?: 0
            )
            // This only logs; loading continues, and resizing is dropped further down.
            if (overrideWidth <= 0 || overrideHeight <= 0) {
                ImageLog.w(
                    tag,
                    "{$identityId} will load image with origin size !!!!\n${requestOptions.uri}"
                )
            }
            val noNeedMeasure = requestOptions.useOrigin || requestOptions.useRaw
            val originUri = requestOptions.uri
            var resizeOption = requestOptions.resizeOptions
            val postprocessor = requestOptions.processor

            val imageUrlTransformation = BiliImageInitializationConfig.imageConfig
                .imageUrlTransformation.takeIf { noNeedMeasure.not() }
            val cacheChoice = requestOptions.imageCacheStrategy
            val rotationOption = requestOptions.rotationOptions
            // Unlike the decoded-image request, this one also passes limitOptions to the URL
            // transformation.
            val imageUrlTransformationParams = ImageUrlTransformation.Params(
                identityId = identityId,
                thumbnailUrlTransformation = requestOptions.thumbnailUrlTransformation,
                limitOption = requestOptions.limitOptions
            )
            val requiredPreFirstFrame = requestOptions.requiredPreFirstFrame
            // Same rule as elsewhere. With an override of 300x300, a 200x200 option is kept, while
            // 400x200 or no option becomes 300x300.
            if (noNeedMeasure.not()
                && overrideWidth > 0 && overrideHeight > 0
            ) {
                resizeOption = resizeOption?.run {
                    if (width > 0 && height > 0
                        && width <= overrideWidth
                        && height <= overrideHeight
                    ) this
                    else null
                } ?: ResizeOptions(overrideWidth, overrideHeight)
            } else {
                resizeOption = null
            }
            val imageUri = imageUrlTransformation?.transformThumbUri(
                originUri, overrideWidth, overrideHeight, imageUrlTransformationParams
            ) ?: ImageUrlTransformation.ImageUri(
                if (requestOptions.useRaw) originUri else purifyUrlIfBfs(originUri),
                null,
                null
            )

            ImageLog.i(tag, "{$identityId} thumbUri: ${imageUri.requestUri}")

            // 创建请求
            if (imageUri.requestUri == Uri.EMPTY) {
                // Throwing instead of calling setFailure defers the report to the UI-thread
                // continuation, which sees task.isFaulted.
                ImageLog.e(tag, "{$identityId} thumb uri is empty!!!")
                //把错误回传给调用者
                throw RuntimeException("image request uri is empty!!!")
            }
            val builder = ImageRequestBuilder
                .newBuilderWithSource(imageUri.requestUri)
                .setRotationOptions(rotationOption) // 支持图片旋转
                .setResizeOptions(resizeOption) // 支持下采样
                .setPostprocessor(postprocessor)
                .setCacheChoice(cacheChoice)
                .setRequestListener(ImagePerRequestListenerImpl.obtain())

            if(!requestOptions.enableMemoryCache){
                builder.disableMemoryCache()
            }
            if(!requestOptions.enableDiskCache){
                builder.disableDiskCache()
            }
            // Forcing a static image makes Fresco decode only the first frame of animated sources.
            // This happens when animation is off, a custom drawable factory is present, or
            // requiredPreFirstFrame is set.
            if (requestOptions.dontAnimate || requestOptions.customDrawableFactory != null || requiredPreFirstFrame) {
                builder.setImageDecodeOptions(
                    ImageDecodeOptions.newBuilder().setForceStaticImage(true).build()
                )
            }
            val imageRequest = builder.build()
            // The fetch starts here on the background thread, before the continuation has checked
            // for a detach.
            Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, null)

        }).continueWith({ task ->
            // 此时检查一下请求,防止已经取消了的请求被开启
            if (isDetached || requestOptions.dataSource.isClosed) {
                ImageLog.e(
                    tag,
                    "{$identityId} fresco request has been detached or is canceled by user"
                )
                // A fetch started before the detach is closed here so that it does not keep
                // running; a faulted task or a null result skips the close.
                task?.result?.close()
                stateListener?.onImageRequestDetach()
                return@continueWith
            }
            // A faulted task is reported as a failure, and the listener is told to detach.
            if (task.isFaulted) {
                requestOptions.dataSource.setFailure(task.error)
                stateListener?.onImageRequestDetach()
            } else {
                // With a null result, nothing is subscribed and no detach notification is sent.
                task.result?.apply {
                    subscribe(this@FrescoAcquireDrawableAsyncRequest, UiThreadImmediateExecutorService.getInstance())
                    _dataSource = this
                    // As in the synchronous path, the fetch is handed to the caller's source.
                    requestOptions.dataSource.setDataSource(this)
                }
            }
        }, Task.UI_THREAD_EXECUTOR)
    }
}
