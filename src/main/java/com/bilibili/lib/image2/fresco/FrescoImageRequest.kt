/*
 * Turns the options for one image load into a Fresco drawee hierarchy and controller, and attaches
 * them to a BiliImageView. submit reads the measured size from the Bundle and settles the resize
 * options. It then wraps the listener for animation looping, maps the source URL through the
 * configured transformation, and styles an existing or new hierarchy. Next it picks either a
 * static-bitmap controller builder or Fresco's pipeline builder, and the matching config extension
 * turns the ImageUri into one request or an ordered first-available list, plus an optional
 * low-resolution request. Once onDetach has run, later submit calls return early, and every submit
 * path ends by calling onImageRequestDetach on the state listener, if one is set.
 */
package com.bilibili.lib.image2.fresco

import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.common.EmptyDrawable
import com.bilibili.lib.image2.common.ImageRequest
import com.bilibili.lib.image2.common.*
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapControllerBuilderSupplier
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerDataPipelineListener
import com.bilibili.lib.image2.fresco.drawee.controller.AnimationInfiniteLoopControllerListener
import com.bilibili.lib.image2.view.BiliImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.common.ImageDecodeOptions

import com.facebook.imagepipeline.common.ResizeOptions
import android.net.Uri
import com.facebook.drawee.interfaces.DraweeController
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapController
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapControllerBuilder
import com.bilibili.lib.image2.fresco.decode.InnerImageDecoder
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest as FrescoRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.common.RotationOptions

/**
 * Holds one request's options, the target view and a tag that is written into the log lines; a
 * null view makes submit only log and return.
 */
internal class FrescoImageRequest(private val requestOptions: FrescoRequestOptions, private val imageView: BiliImageView?, private val requestTag: String) : ImageRequest() {
    /**
     * Set once by onDetach and never cleared, so a detached request can't be submitted again.
     */
    private var detached = false
    override val tag: String
        get() = TAG

    override fun onAttach() {}
    override fun onDetach() {
        detached = true
        // After this, the detach notification in submit's early returns reaches no listener.
        stateListener = null
    }

    /**
     * initData may carry the view's measured "width" and "height"; a null Bundle or a missing key
     * gives 0, and these values are combined with the override sizes through Util.getOverrideSize.
     */
    override fun submit(initData: Bundle?) {
        if (imageView == null) {
            ImageLog.e(tag, "{$requestTag} invalid image requestOption")
            stateListener?.onImageRequestDetach()
            return
        }
        if (detached) {
            ImageLog.e(tag, "{$requestTag} fresco request has been detached")
            stateListener?.onImageRequestDetach()
            return
        }
        // useRaw counts as origin: it skips both the URL transformation and resizing, and it also
        // skips purifyUrlIfBfs below.
        val useOrigin = requestOptions.useOrigin || requestOptions.useRaw
        val thumbUrl = requestOptions.uri
        val actWidth = initData?.getInt("width") ?: 0
        val actHeight = initData?.getInt("height") ?: 0
        val width = Util.getOverrideSize(requestOptions.overrideWidth, actWidth)
        val height = Util.getOverrideSize(requestOptions.overrideHeight, actHeight)
        // A first-frame preview is only requested when animation is allowed.
        val preFirstFrame = !requestOptions.dontAnimate && requestOptions.requiredPreFirstFrame
        var resizeOptions = requestOptions.resizeOptions
        val processor = requestOptions.processor
        val baseControllerListener = requestOptions.controllerListener
        val thumbParams = ImageUrlTransformation.Params(requestTag, preFirstFrame, requestOptions.thumbnailUrlTransformation,
                requestOptions.limitOptions)
        val cacheStrategy = requestOptions.imageCacheStrategy
        val animationListener = requestOptions.animationListener
        val rotationOptions = requestOptions.rotationOptions
        // The low-res creator is reconfigured with the measured size, not the overridden one.
        val lowImageRequestCreator = requestOptions.frescoLowResImageRequestCreator?.reconfigRequestOptions(actWidth, actHeight)
        val enableMemory = requestOptions.enableMemoryCache
        val enableDisk = requestOptions.enableDiskCache
        // Resizing only happens against a positive target size. Example with a target of 300x200:
        // a requested 150x100 is kept, while 400x100 is dropped because it exceeds the width and
        // becomes 300x200. Giving no size also gives 300x200. With useOrigin, or with either side
        // at 0 or below, no resize is applied.
        if (useOrigin || width <= 0 || height <= 0) {
            resizeOptions = null
        } else {
            if (resizeOptions != null
                    && (resizeOptions.width <= 0 || resizeOptions.height <= 0 || resizeOptions.width > width || resizeOptions.height > height)) {
                resizeOptions = null
            }
            if (resizeOptions == null) {
                resizeOptions = ResizeOptions(width, height)
            }
        }
        var controllerListener: ControllerListener<ImageInfo>? = baseControllerListener
        //不需要动画的地方不需要定制ControllerListener
        if (!requestOptions.dontAnimate) {
            // Wraps the caller's listener with the animation listener and the requested loop
            // count; in dontAnimate mode the caller's listener is passed through unwrapped.
            val animationLoopControllerListener = AnimationInfiniteLoopControllerListener<ImageInfo>(baseControllerListener, animationListener)
            animationLoopControllerListener.setPlayAnimationLoopCount(requestOptions.playAnimationLoopCount)
            controllerListener = animationLoopControllerListener
        }
        // The transformation is skipped under useOrigin. When it is skipped, or when it returns
        // null, the URL is wrapped with both other fields null, and it is purified unless useRaw
        // is set.
        val thumbImageUri = if (thumbUrl != null) {
            (BiliImageInitializationConfig.imageConfig.imageUrlTransformation
                    .takeUnless { useOrigin }
                    ?.transformThumbUri(thumbUrl, width, height, thumbParams)
                    ?: ImageUrlTransformation.ImageUri(
                            if (!requestOptions.useRaw) purifyUrlIfBfs(thumbUrl) else thumbUrl,
                            null, null))
                    .also {
                        ImageLog.i(tag, "{$requestTag} thumbUri: ${it.requestUri}")
                        // The base listener gets the final request URI, not the caller's original
                        // URL.
                        baseControllerListener?.imageUri = it.requestUri
                    }

        } else {
            null
        }
        val image = (imageView.getImageImpl() as FrescoImageViewImpl)
        val properties = image.genericProperties as FrescoGenericProperties
        // Absent resource ids are recorded as -1.
        properties.recordPlaceholderImageRes(requestOptions.placeholderImageResId?.toInt()
                ?: -1, requestOptions.placeholderScaleType)
        properties.recordRetryImageRes(requestOptions.retryImageResId?.toInt() ?: -1, requestOptions.retryImageScaleType)
        properties.recordFailureImageRes(requestOptions.failureImageResId?.toInt() ?: -1, requestOptions.failureImageScaleType)
        properties.recordActualDrawableColorFilter(requestOptions.actualImageColorFilterColorId?.toInt() ?: -1, requestOptions.actualImageColorFilterMode)
        properties.recordBackgroundImageRes(requestOptions.backgroundImageResId?.toInt() ?: -1)
        @Suppress("INACCESSIBLE_TYPE")
        properties.recordRoundParams(requestOptions.originRoundingParams)


        //创建图片层级结构
        val hierarchy: com.facebook.drawee.generic.GenericDraweeHierarchy
        val createHierarchy: Boolean
        // A view without a hierarchy gets a default one. It is styled below and attached only
        // after every setter has run.
        if (!image.hasHierarchy()) {
            ImageLog.w(tag, "{$requestTag} create hierarchy by manually!!! $imageView")
            hierarchy = com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(imageView.context.resources).build()
            createHierarchy = true
        } else {
            hierarchy = image.hierarchy!!
            createHierarchy = false
        }
        // Each drawable override uses the two-argument setter when a scale type is given, and the
        // one-argument setter otherwise; without a drawable, the hierarchy keeps its current
        // image.
        requestOptions.failureImageDrawable?.apply {
            requestOptions.failureImageScaleType?.apply { hierarchy.setFailureImage(requestOptions.failureImageDrawable, requestOptions.failureImageScaleType) }
                    ?: kotlin.run { hierarchy.setFailureImage(requestOptions.failureImageDrawable) }
        }
        requestOptions.placeholderImageDrawable?.apply {
            requestOptions.placeholderScaleType?.apply { hierarchy.setPlaceholderImage(requestOptions.placeholderImageDrawable, requestOptions.placeholderScaleType) }
                    ?: kotlin.run { hierarchy.setPlaceholderImage(requestOptions.placeholderImageDrawable) }
        }
        requestOptions.retryImageDrawable?.apply {
            requestOptions.retryImageScaleType?.apply { hierarchy.setRetryImage(requestOptions.retryImageDrawable, requestOptions.retryImageScaleType) }
                    ?: kotlin.run { hierarchy.setRetryImage(requestOptions.retryImageDrawable) }
        }
        requestOptions.actualImageScaleType?.apply { hierarchy.setActualImageScaleType(requestOptions.actualImageScaleType) }
        requestOptions.actualImageFocusPoint?.apply { hierarchy.setActualImageFocusPoint(requestOptions.actualImageFocusPoint) }
        hierarchy.setFadeDuration(requestOptions.fadeDuration)
        requestOptions.roundingParams?.apply { hierarchy.setRoundingParams(requestOptions.roundingParams) }
        // The color filter needs both a color and a mode; a color without a mode is ignored.
        requestOptions.actualImageColorFilterColor?.apply {
            requestOptions.actualImageColorFilterMode?.apply { hierarchy.setActualImageColorFilter(PorterDuffColorFilter(requestOptions.actualImageColorFilterColor.toInt(), requestOptions.actualImageColorFilterMode)) }
        }
        // An EmptyDrawable leaves the hierarchy's current overlay unchanged.
        if (requestOptions.overlayDrawable !is EmptyDrawable) {
            hierarchy.setOverlayImage(requestOptions.overlayDrawable)
        }
        requestOptions.backgroundImageDrawable?.apply { hierarchy.setBackgroundImage(requestOptions.backgroundImageDrawable) }
        if (createHierarchy) {
            image.setHierarchy(hierarchy)
        }
        var draweeController: AbstractDraweeController<*, *>
        val pipelineDraweeControllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>
        val imageInitializationConfig = BiliImageInitializationConfig
                .frescoConfig
        val obtainImagePerDataPipelineListener = ImagePerDataPipelineListener.obtain()
        // The static builder is used only when the request opts out of animation and the global
        // supplier also returns true. A null supplier or a false value falls back to Fresco's
        // pipeline builder.
        if (requestOptions.dontAnimate && imageInitializationConfig.dontAnimateSupplier?.get() == true) {
            // The supplier is created lazily on the first static-mode submit and shared across
            // requests.
            val staticDraweeControllerBuilder = sPipelineDraweeStaticBitmapControllerBuilderSupplier.get()
            pipelineDraweeControllerBuilder = staticDraweeControllerBuilder
            staticDraweeControllerBuilder.config(requestTag,
                    image.controller,
                    resizeOptions,
                    controllerListener,
                    processor,
                    thumbImageUri,
                    cacheStrategy,
                    rotationOptions,
                    lowImageRequestCreator,
                    obtainImagePerDataPipelineListener,
                    useDiskCache = enableDisk,
                    useMemoryCache = enableMemory,
            )
            draweeController = pipelineDraweeControllerBuilder.build()
        } else {
            val imagePipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
            pipelineDraweeControllerBuilder = imagePipelineDraweeControllerBuilder
            imagePipelineDraweeControllerBuilder.config(requestTag,
                    image.controller,
                    requestOptions.enableAutoPlayAnimation,
                    resizeOptions,
                    controllerListener,
                    processor,
                    thumbImageUri,
                    cacheStrategy,
                    rotationOptions,
                    lowImageRequestCreator,
                    obtainImagePerDataPipelineListener,
                    useDiskCache = enableDisk,
                    useMemoryCache = enableMemory,)
            draweeController = pipelineDraweeControllerBuilder.build()
        }
        // The per-data listener may be null. When present, it records the image request the
        // builder holds after config and is registered with the controller; the safe cast passes
        // null for any controller that isn't a PipelineDraweeController.
        if (obtainImagePerDataPipelineListener != null) {
            obtainImagePerDataPipelineListener.cacheKeyImageRequest = pipelineDraweeControllerBuilder.imageRequest as com.facebook.imagepipeline.request.ImageRequest?
        }
        if (obtainImagePerDataPipelineListener != null) {
            obtainImagePerDataPipelineListener.registerSpecificProducterListener(draweeController as? com.facebook.drawee.backends.pipeline.PipelineDraweeController)
        }
        // image.controller was read as the old controller during config, so that read must happen
        // before this replacement.
        image.setController(draweeController)
        // The state listener is notified through onImageRequestDetach on this normal path too, not
        // only on the early returns.
        stateListener?.onImageRequestDetach()
    }

    companion object {
        const val TAG: String = "FrescoImageRequest"
        /**
         * Built with the context held by BiliImageInitializationConfig.
         */
        private val sPipelineDraweeStaticBitmapControllerBuilderSupplier by lazy { PipelineDraweeStaticBitmapControllerBuilderSupplier(BiliImageInitializationConfig.context) }
        /**
         * Shared options that force a static image. They are used for the first-frame low-res
         * request and for every request in static mode.
         */
        internal val sStaticBitmapDecodeOps: ImageDecodeOptions by lazy { ImageDecodeOptions.newBuilder().setForceStaticImage(true).build() }
        /**
         * True on API level 28 (Android P) and later.
         */
        internal val isRequiredFilterBitmapVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }
}

/**
 * Configures Fresco's pipeline builder. url is the request tag, used for logging and for the
 * low-res creator; the ResizeOptions arrive as animationListener and the Postprocessor as
 * requestListener.
 */
internal fun PipelineDraweeControllerBuilder.config(
    url: String,
    oldController: DraweeController?,
    autoPlay: Boolean,
    animationListener: com.facebook.imagepipeline.common.ResizeOptions?,
    controllerListener: ControllerListener<ImageInfo>?,
    requestListener: com.facebook.imagepipeline.request.Postprocessor?,
    imageUri: ImageUrlTransformation.ImageUri?,
    cacheChoice: FrescoRequest.CacheChoice?,
    rotationOption: RotationOptions?,
    lowResCreator: FrescoLowImageRequestCreator?,
    pipelineListener: ImagePerDataPipelineListener?,
    useDiskCache: Boolean,
    useMemoryCache: Boolean,
){
    // The old controller is only reused when it is of the same concrete type
    setOldController(oldController.takeIf { it?.javaClass == PipelineDraweeController::class.java })
    setAutoPlayAnimations(autoPlay)
    setControllerListener(controllerListener)

    // The creator's request wins. Only when there is no creator, or it returns null, is a
    // static-decoded request for the first-frame URI used; with neither, the low-res request is
    // null. Rotation is not defaulted here.
    setLowResImageRequest(lowResCreator?.create(url) ?:imageUri?.firstFrameUri?.let {
        ImageRequestBuilder.newBuilderWithSource(it).apply{
            setImageDecodeOptions(FrescoImageRequest.sStaticBitmapDecodeOps)
            setRotationOptions(rotationOption)
            setResizeOptions(animationListener)
            setPostprocessor(requestListener)
            setCacheChoice(cacheChoice)
            if (!useDiskCache) disableDiskCache()
            if (!useMemoryCache) disableMemoryCache()
        }.build()
    })
    setPerfDataListener(pipelineListener)

    // Cache-only alternates come first and the real URI last, so a first-available lookup reaches
    // an already cached variant before the main request.
    val dataSources = ArrayList<FrescoRequest>()
    // A null or Uri.EMPTY request URI adds nothing and leads to the empty case below.
    imageUri?.requestUri?.takeIf { it != Uri.EMPTY }?.let {
        imageUri.mayCachedUris?.let {
            dataSources.addAll(it.map {
                ImageRequestBuilder.newBuilderWithSource(it).apply{
                    // The main requests fall back to auto-rotation when no rotation options are
                    // given.
                    setRotationOptions(rotationOption ?: RotationOptions.autoRotate())
                    setResizeOptions(animationListener)
                    setPostprocessor(requestListener)
                    // These alternates may be served from disk or memory cache only, never fetched
                    // from the network.
                    setLowestPermittedRequestLevel(FrescoRequest.RequestLevel.DISK_CACHE)
                    setCacheChoice(cacheChoice)
                    if (!useDiskCache) disableDiskCache()
                    if (!useMemoryCache) disableMemoryCache()
                }.build()
            })
        }
        dataSources.add(ImageRequestBuilder.newBuilderWithSource(imageUri.requestUri).apply{
            setRotationOptions(rotationOption ?: RotationOptions.autoRotate())
            setResizeOptions(animationListener)
            setPostprocessor(requestListener)
            setCacheChoice(cacheChoice)
            // Only the main request decodes through an InnerImageDecoder built from its own URI.
            setImageDecodeOptions(com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder().setCustomImageDecoder(InnerImageDecoder.Builder(imageUri.requestUri).build()).build())
            if (!useDiskCache) disableDiskCache()
            if (!useMemoryCache) disableMemoryCache()
        }.build())
    }

    // Example: two cached alternates give three requests, handed over as a first-available array
    // whose second argument is the negation of isEnableFirstAvailableCacheOnly(). With no
    // alternates, the single main request is set directly.
    when (dataSources.size) {
        0 -> {
            setImageRequest(null)
            ImageLog.w("FrescoImageRequest", "{${url}} empty image request url !!!")
        }
        1 -> setImageRequest(dataSources[0])
        else -> setFirstAvailableImageRequests(dataSources.toTypedArray(),
            !BiliImageLoader.isEnableFirstAvailableCacheOnly())
    }
}

/**
 * The static counterpart has animation off and takes the low-res request only from the creator.
 * Rotation is not defaulted, and every request forces a static decode without the custom decoder.
 */
internal fun PipelineDraweeStaticBitmapControllerBuilder.config(
    url: String,
    oldController: DraweeController?,
    animationListener: com.facebook.imagepipeline.common.ResizeOptions?,
    controllerListener: ControllerListener<ImageInfo>?,
    requestListener: com.facebook.imagepipeline.request.Postprocessor?,
    imageUri: ImageUrlTransformation.ImageUri?,
    cacheChoice: FrescoRequest.CacheChoice?,
    rotationOption: RotationOptions?,
    lowResCreator: FrescoLowImageRequestCreator?,
    pipelineListener: ImagePerDataPipelineListener?,
    useDiskCache: Boolean,
    useMemoryCache: Boolean,
){
    // An old controller is reused only when it is exactly a PipelineDraweeStaticBitmapController.
    setOldController(oldController.takeIf { it?.javaClass == PipelineDraweeStaticBitmapController::class.java })
    setAutoPlayAnimations(false)
    setControllerListener(controllerListener)

    // There is no first-frame fallback here; without a creator, or when it returns null, there is
    // no low-res request.
    setLowResImageRequest(lowResCreator?.create(url))
    setPerfDataListener(pipelineListener)

    val dataSources = ArrayList<FrescoRequest>()
    // As in the pipeline variant, a null or Uri.EMPTY request URI leaves the list empty.
    imageUri?.requestUri?.takeIf { it != Uri.EMPTY }?.let {
        imageUri.mayCachedUris?.let {
            dataSources.addAll(it.map { ImageRequestBuilder.newBuilderWithSource(it).apply{
                setImageDecodeOptions(FrescoImageRequest.sStaticBitmapDecodeOps)
                setRotationOptions(rotationOption)
                setResizeOptions(animationListener)
                setPostprocessor(requestListener)
                // The alternates are again limited to cache hits, so only the final request can
                // reach the network.
                setLowestPermittedRequestLevel(FrescoRequest.RequestLevel.DISK_CACHE)
                setCacheChoice(cacheChoice)
                if (!useDiskCache) disableDiskCache()
                if (!useMemoryCache) disableMemoryCache()
            }.build() })
        }
        dataSources.add(ImageRequestBuilder.newBuilderWithSource(imageUri.requestUri).apply{
            setImageDecodeOptions(FrescoImageRequest.sStaticBitmapDecodeOps)
            setRotationOptions(rotationOption)
            setResizeOptions(animationListener)
            setPostprocessor(requestListener)
            setCacheChoice(cacheChoice)
            if (!useDiskCache) disableDiskCache()
            if (!useMemoryCache) disableMemoryCache()
        }.build())
    }

    // The choice is the same as in the pipeline variant: no request, one request, or a
    // first-available array.
    when (dataSources.size) {
        0 -> {
            setImageRequest(null)
            ImageLog.w("FrescoImageRequest", "{${url}} empty image request url !!!")
        }
        1 -> setImageRequest(dataSources[0])
        else -> setFirstAvailableImageRequests(dataSources.toTypedArray(),
            !BiliImageLoader.isEnableFirstAvailableCacheOnly())
    }
}
