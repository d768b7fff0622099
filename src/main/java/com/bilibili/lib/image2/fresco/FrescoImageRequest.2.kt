package com.bilibili.lib.image2.fresco

import android.net.Uri
import a3.a_2
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapController
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapControllerBuilder
import com.bilibili.lib.image2.fresco.decode.InnerImageDecoder
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerDataPipelineListener
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.c_2
import com.facebook.imagepipeline.image.f_2
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import l3.b_2

internal fun PipelineDraweeControllerBuilder.config(
    url: String,
    oldController: a_2?,
    autoPlay: Boolean,
    animationListener: l3.a_2,
    controllerListener: c_2<f_2>,
    requestListener: com.facebook.imagepipeline.request.a_2,
    imageUri: ImageUrlTransformation.ImageUri?,
    cacheChoice: ImageRequest.CacheChoice,
    rotationOption: b_2?,
    lowResCreator: FrescoLowImageRequestCreator?,
    pipelineListener: ImagePerDataPipelineListener,
    useDiskCache: Boolean,
    useMemoryCache: Boolean,
){
    // The old controller is only reused when it is of the same concrete type
    setOldController(oldController.takeIf { it?.javaClass == PipelineDraweeController::class.java })
    setAutoPlayAnimations(autoPlay)
    setControllerListener(controllerListener)

    // The creator's request wins. The first-frame URI is used only when there is no creator or it
    // returns null.
    setLowResImageRequest(lowResCreator?.create(url) ?:imageUri?.firstFrameUri?.let {
        ImageRequestBuilder.t(it).apply{
            w(FrescoImageRequest.sStaticBitmapDecodeOps)
            E(rotationOption)
            D(animationListener)
            z(requestListener)
            v(cacheChoice)
            if (!useDiskCache) c()
            if (!useMemoryCache) b()
        }.a()
    })
    e(pipelineListener)

    val dataSources = ArrayList<ImageRequest>()
    // A null image URI, a null request URI or Uri.EMPTY adds nothing, so the list stays empty and
    // the size-0 branch below runs.
    imageUri?.requestUri?.takeIf { it != Uri.EMPTY }?.let {
        // Cached variants go before the request URI. Each is limited to RequestLevel.DISK_CACHE,
        // so none of them goes to the network.
        imageUri.mayCachedUris?.let {
            dataSources.addAll(it.map {
                ImageRequestBuilder.t(it).apply{
                    // A null rotation option is replaced here. The low-res request above passes it
                    // through unchanged.
                    E(rotationOption ?: b_2.b())
                    D(animationListener)
                    z(requestListener)
                    y(ImageRequest.RequestLevel.DISK_CACHE)
                    v(cacheChoice)
                    if (!useDiskCache) c()
                    if (!useMemoryCache) b()
                }.a()
            })
        }
        dataSources.add(ImageRequestBuilder.t(imageUri.requestUri).apply{
            E(rotationOption ?: b_2.b())
            D(animationListener)
            z(requestListener)
            v(cacheChoice)
            // Only the main request gets decode options carrying an InnerImageDecoder built for
            // its own URI. Cached variants don't.
            w(com.facebook.imagepipeline.common.b_2.b().m(InnerImageDecoder.Builder(imageUri.requestUri).build()).a())
            if (!useDiskCache) c()
            if (!useMemoryCache) b()
        }.a())
    }

    // Zero sources clears the request and logs. One is set directly. More are tried in list order,
    // with the request URI last.
    when (dataSources.size) {
        0 -> {
            setImageRequest(null)
            ImageLog.w("FrescoImageRequest", "{${url}} empty image request url !!!")
        }
        1 -> setImageRequest(dataSources[0])
        else -> setFirstAvailableImageRequests(dataSources.toTypedArray(),
            !BiliImageLoader.isEnableFirstAvailableCacheOnly)
    }
}

/**
 * Static-bitmap variant. Autoplay is always off, every request uses sStaticBitmapDecodeOps, and
 * the rotation option is passed through unchanged.
 */
internal fun PipelineDraweeStaticBitmapControllerBuilder.config(
    url: String,
    oldController: a_2?,
    animationListener: l3.a_2,
    controllerListener: c_2<f_2>,
    requestListener: com.facebook.imagepipeline.request.a_2,
    imageUri: ImageUrlTransformation.ImageUri?,
    cacheChoice: ImageRequest.CacheChoice,
    rotationOption: b_2?,
    lowResCreator: FrescoLowImageRequestCreator?,
    pipelineListener: ImagePerDataPipelineListener,
    useDiskCache: Boolean,
    useMemoryCache: Boolean,
){
    // Exact class match, as above. A null or differently typed old controller is not reused.
    setOldController(oldController.takeIf { it?.javaClass == PipelineDraweeStaticBitmapController::class.java })
    setAutoPlayAnimations(false)
    setControllerListener(controllerListener)

    // There is no first-frame fallback here. A null creator or result leaves no low-res request.
    setLowResImageRequest(lowResCreator?.create(url))
    setPerfDataListener(pipelineListener)

    val dataSources = ArrayList<ImageRequest>()
    imageUri?.requestUri?.takeIf { it != Uri.EMPTY }?.let {
        imageUri.mayCachedUris?.let {
            dataSources.addAll(it.map { ImageRequestBuilder.t(it).apply{
                w(FrescoImageRequest.sStaticBitmapDecodeOps)
                E(rotationOption)
                D(animationListener)
                z(requestListener)
                y(ImageRequest.RequestLevel.DISK_CACHE)
                v(cacheChoice)
                if (!useDiskCache) c()
                if (!useMemoryCache) b()
            }.a() })
        }
        dataSources.add(ImageRequestBuilder.t(imageUri.requestUri).apply{
            w(FrescoImageRequest.sStaticBitmapDecodeOps)
            E(rotationOption)
            D(animationListener)
            z(requestListener)
            v(cacheChoice)
            if (!useDiskCache) c()
            if (!useMemoryCache) b()
        }.a())
    }

    when (dataSources.size) {
        0 -> {
            setImageRequest(null)
            ImageLog.w("FrescoImageRequest", "{${url}} empty image request url !!!")
        }
        1 -> setImageRequest(dataSources[0])
        else -> setFirstAvailableImageRequests(dataSources.toTypedArray(),
            !BiliImageLoader.isEnableFirstAvailableCacheOnly)
    }
}
