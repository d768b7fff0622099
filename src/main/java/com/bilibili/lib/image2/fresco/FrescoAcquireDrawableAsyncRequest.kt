package com.bilibili.lib.image2.fresco

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import bolts.Task

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.common.UrlUtil
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerRequestListenerImpl
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

import g2.g_2

import java.util.concurrent.Callable

import l3.a_2

/**
 * Variant of FrescoAcquireDrawableRequest that builds the image request inside a bolts Task and
 * subscribes in the continuation.
 */
internal class FrescoAcquireDrawableAsyncRequest(
    context: Context,
    lifecycle: Lifecycle,
    options: FrescoAcquireDrawableRequestOptions,
    identityId: String?,
) :
    FrescoAcquireDrawableRequest(context, lifecycle, options, identityId) {
    override fun submit(bundle: Bundle?) {
        Task.e(Callable<DataSource<CloseableReference<CloseableImage>>?> {
            val overrideWidth = Util.getOverrideSize(
                requestOptions.overrideWidth,
                bundle?.getInt("width") ?: 0
            )
            val overrideHeight = Util.getOverrideSize(
                requestOptions.overrideHeight,
                bundle?.getInt("height") ?: 0
            )
            // Without a positive override on both sides no resize is applied, so the full-size
            // image is loaded.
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

            val imageUrlTransformation = BiliImageInitializationConfig.getImageConfig()
                .imageUrlTransformation.takeIf { noNeedMeasure.not() }
            val cacheChoice = requestOptions.imageCacheStrategy
            val rotationOption = requestOptions.rotationOptions
            val imageUrlTransformationParams = ImageUrlTransformation.Params(
                identityKey = identityId,
                forceLoadSmallImage = false,
                thumbnailUrlTransformation = requestOptions.thumbnailUrlTransformation
            )
            val requiredPreFirstFrame = requestOptions.requiredPreFirstFrame
            // Same rule as the decoded request. A preset 200x200 inside an override of 300x300 is
            // kept, and 400x400 becomes 300x300.
            if (noNeedMeasure.not()
                && overrideWidth > 0 && overrideHeight > 0
            ) {
                resizeOption = resizeOption?.run {
                    if (a > 0 && b > 0
                        && a <= overrideWidth
                        && b <= overrideHeight
                    ) this
                    else null
                } ?: a_2(overrideWidth, overrideHeight)
            } else {
                resizeOption = null
            }
            // Falls back to the origin uri. useRaw also skips purifyUrlIfBfs.
            val imageUri = imageUrlTransformation?.transformThumbUri(
                originUri, overrideWidth, overrideHeight, imageUrlTransformationParams
            ) ?: ImageUrlTransformation.ImageUri(
                if (requestOptions.useRaw) originUri else UrlUtil.purifyUrlIfBfs(originUri),
                null,
                null
            )

            ImageLog.i(tag, "{$identityId} thumbUri: ${imageUri.requestUri}")

            // 创建请求
            if (imageUri.requestUri == Uri.EMPTY) {
                // Throwing is how the callable reports an empty uri. The continuation hands the
                // task's error to setFailure.
                ImageLog.e(tag, "{$identityId} thumb uri is empty!!!")
                //把错误回传给调用者
                throw RuntimeException("image request uri is empty!!!")
            }
            val builder = ImageRequestBuilder
                .t(imageUri.requestUri)
                .E(rotationOption) // 支持图片旋转
                .D(resizeOption) // 支持下采样
                .z(postprocessor)
                .v(cacheChoice)
                .B(ImagePerRequestListenerImpl.obtain())

            if(!requestOptions.enableMemoryCache){
                builder.c()
            }
            if(!requestOptions.enableDiskCache){
                builder.b()
            }
            // Any one of these three conditions applies the same decode options.
            if (requestOptions.dontAnimate || requestOptions.customDrawableFactory != null || requiredPreFirstFrame) {
                builder.w(
                    ImageDecodeOptions.b().o(true).a()
                )
            }
            val imageRequest = builder.a()
            // The fetch starts here, before the detach check in the continuation runs.
            Fresco.getImagePipeline()
                .g(imageRequest, null)

        }).j({ task ->
            // 此时检查一下请求,防止已经取消了的请求被开启
            if (isDetached() || requestOptions.dataSource.isClosed) {
                ImageLog.e(
                    tag,
                    "{$identityId} fresco request has been detached or is canceled by user"
                )
                // A fetch already started by the task is closed when the request is detached or
                // closed, so it is not left running.
                task?.r()?.close()
                stateListener?.onImageRequestDetach()
                return@j
            }
            // This branch passes the task's error to the caller as the failure and detaches.
            if (task.v()) {
                requestOptions.dataSource.setFailure(task.q())
                stateListener?.onImageRequestDetach()
            } else {
                // Subscribe first, then keep the fetch both in this request and in
                // requestOptions.dataSource.
                task.r()?.apply {
                    a(this@FrescoAcquireDrawableAsyncRequest, g_2.f())
                    set_dataSource(this)
                    requestOptions.dataSource.setDataSource(this)
                }
            }
        }, Task.k)
    }
}
