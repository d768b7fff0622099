package com.bilibili.lib.image2.fresco

import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.ImageUrlTransformation
import com.bilibili.lib.image2.common.EmptyDrawable
import com.bilibili.lib.image2.common.ImageRequest
import com.bilibili.lib.image2.common.UrlUtil
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.fresco.backend.PipelineDraweeStaticBitmapControllerBuilderSupplier
import com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info.ImagePerDataPipelineListener
import com.bilibili.lib.image2.fresco.drawee.controller.AnimationInfiniteLoopControllerListener
import com.bilibili.lib.image2.view.BiliImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.common.b_2

import l3.a_2

class FrescoImageRequest(private val requestOptions: FrescoRequestOptions, private val imageView: BiliImageView?, private val requestTag: String) : ImageRequest() {
    private var detached = false
    override fun getTag(): String {
        return TAG
    }

    override fun onAttach() {}
    override fun onDetach() {
        // After detach, submit only logs and returns, and no listener is called, since it is
        // cleared here.
        detached = true
        stateListener = null
    }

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
        // Raw implies origin, so both skip the URL transformation and the resize.
        val useOrigin = requestOptions.useOrigin || requestOptions.useRaw
        val thumbUrl = requestOptions.uri
        // A missing key or a null bundle gives 0, which counts as an unknown size below.
        val actWidth = initData?.getInt("width") ?: 0
        val actHeight = initData?.getInt("height") ?: 0
        val width = Util.getOverrideSize(requestOptions.overrideWidth, actWidth)
        val height = Util.getOverrideSize(requestOptions.overrideHeight, actHeight)
        val preFirstFrame = !requestOptions.dontAnimate && requestOptions.requiredPreFirstFrame
        var resizeOptions = requestOptions.resizeOptions
        val processor = requestOptions.processor
        val baseControllerListener = requestOptions.controllerListener
        val thumbParams = ImageUrlTransformation.Params(requestTag, preFirstFrame, requestOptions.thumbnailUrlTransformation,
                requestOptions.limitOptions)
        val cacheStrategy = requestOptions.imageCacheStrategy
        val animationListener = requestOptions.animationListener
        val rotationOptions = requestOptions.rotationOptions
        val lowImageRequestCreator = requestOptions.frescoLowResImageRequestCreator?.reconfigRequestOptions(actWidth, actHeight)
        val enableMemory = requestOptions.enableMemoryCache
        val enableDisk = requestOptions.enableDiskCache
        // Resize is skipped for origin or raw requests and while either view size is unknown (zero
        // or less). Otherwise a caller's resize must lie within the view size, or it is replaced
        // by one built from that size. For example, with a 200x100 view, a requested 400x100 is
        // dropped and 200x100 is used.
        if (useOrigin || width <= 0 || height <= 0) {
            resizeOptions = null
        } else {
            if (resizeOptions != null
                    && (resizeOptions.a <= 0 || resizeOptions.b <= 0 || resizeOptions.a > width || resizeOptions.b > height)) {
                resizeOptions = null
            }
            if (resizeOptions == null) {
                resizeOptions = a_2(width, height)
            }
        }
        var controllerListener: ControllerListener<Any?>? = baseControllerListener
        //不需要动画的地方不需要定制ControllerListener
        if (!requestOptions.dontAnimate) {
            // Wraps the base listener so that animation events and the loop count are handled on
            // top of it.
            val animationLoopControllerListener: AnimationInfiniteLoopControllerListener<Any?> = AnimationInfiniteLoopControllerListener<Any?>(baseControllerListener, animationListener)
            animationLoopControllerListener.setPlayAnimationLoopCount(requestOptions.playAnimationLoopCount)
            controllerListener = animationLoopControllerListener
        }
        // The transformation is bypassed for origin requests. If it returns null, the URL is used
        // as given, purified unless raw is asked for.
        val thumbImageUri = if (thumbUrl != null) {
            (BiliImageInitializationConfig.imageConfig.imageUrlTransformation
                    .takeUnless { useOrigin }
                    ?.transformThumbUri(thumbUrl, width, height, thumbParams)
                    ?: ImageUrlTransformation.ImageUri(
                            if (!requestOptions.useRaw) UrlUtil.purifyUrlIfBfs(thumbUrl) else thumbUrl,
                            null, null))
                    .also {
                        ImageLog.i(tag, "{$requestTag} thumbUri: ${it.requestUri}")
                        // The base listener receives the final request URI, not the caller's URI.
                        baseControllerListener?.setImageUri(it.requestUri)
                    }

        } else {
            null
        }
        // The view must be backed by FrescoImageViewImpl and FrescoGenericProperties, or these
        // casts throw ClassCastException.
        val image = (imageView.imageImpl as FrescoImageViewImpl)
        val properties = image.genericProperties as FrescoGenericProperties
        // -1 is recorded when no resource id is set.
        properties.recordPlaceholderImageRes(requestOptions.placeholderImageResId?.toInt()
                ?: -1, requestOptions.placeholderScaleType)
        properties.recordRetryImageRes(requestOptions.retryImageResId?.toInt() ?: -1, requestOptions.retryImageScaleType)
        properties.recordFailureImageRes(requestOptions.failureImageResId?.toInt() ?: -1, requestOptions.failureImageScaleType)
        properties.recordActualDrawableColorFilter(requestOptions.actualImageColorFilterColorId?.toInt() ?: -1, requestOptions.actualImageColorFilterMode)
        properties.recordBackgroundImageRes(requestOptions.backgroundImageResId?.toInt() ?: -1)
        @Suppress("INACCESSIBLE_TYPE")
        properties.recordRoundParams(requestOptions.originRoundingParams)


        //创建图片层级结构
        val hierarchy: com.facebook.drawee.generic.a_2
        val createHierarchy: Boolean
        // A hierarchy built here is configured fully before it is attached at the end of this
        // block.
        if (!image.hasHierarchy()) {
            ImageLog.w(tag, "{$requestTag} create hierarchy by manually!!! $imageView")
            hierarchy = com.facebook.drawee.generic.b_2(imageView.context.resources).a()
            createHierarchy = true
        } else {
            hierarchy = image.hierarchy
            createHierarchy = false
        }
        requestOptions.failureImageDrawable?.apply {
            requestOptions.failureImageScaleType?.apply { hierarchy.C(requestOptions.failureImageDrawable, requestOptions.failureImageScaleType) }
                    ?: kotlin.run { hierarchy.B(requestOptions.failureImageDrawable) }
        }
        requestOptions.placeholderImageDrawable?.apply {
            requestOptions.placeholderScaleType?.apply { hierarchy.I(requestOptions.placeholderImageDrawable, requestOptions.placeholderScaleType) }
                    ?: kotlin.run { hierarchy.H(requestOptions.placeholderImageDrawable) }
        }
        requestOptions.retryImageDrawable?.apply {
            requestOptions.retryImageScaleType?.apply { hierarchy.P(requestOptions.retryImageDrawable, requestOptions.retryImageScaleType) }
                    ?: kotlin.run { hierarchy.O(requestOptions.retryImageDrawable) }
        }
        requestOptions.actualImageScaleType?.apply { hierarchy.v(requestOptions.actualImageScaleType) }
        requestOptions.actualImageFocusPoint?.apply { hierarchy.u(requestOptions.actualImageFocusPoint) }
        hierarchy.y(requestOptions.fadeDuration)
        requestOptions.roundingParams?.apply { hierarchy.Q(requestOptions.roundingParams) }
        // The colour filter is applied only when both a colour and a mode are set.
        requestOptions.actualImageColorFilterColor?.apply {
            requestOptions.actualImageColorFilterMode?.apply { hierarchy.t(PorterDuffColorFilter(requestOptions.actualImageColorFilterColor.toInt(), requestOptions.actualImageColorFilterMode)) }
        }
        // An EmptyDrawable means no overlay is set, so the hierarchy keeps its current overlay.
        if (requestOptions.overlayDrawable !is EmptyDrawable) {
            hierarchy.E(requestOptions.overlayDrawable)
        }
        requestOptions.backgroundImageDrawable?.apply { hierarchy.w(requestOptions.backgroundImageDrawable) }
        if (createHierarchy) {
            image.hierarchy = hierarchy
        }
        var draweeController: AbstractDraweeController<*, *>
        val pipelineDraweeControllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>
        val imageInitializationConfig = BiliImageInitializationConfig
                .frescoConfig
        val obtainImagePerDataPipelineListener = ImagePerDataPipelineListener.obtain()
        // The static builder is used only when the options skip animation and the global supplier
        // returns true. A missing supplier means the animated builder is used.
        if (requestOptions.dontAnimate && imageInitializationConfig.dontAnimateSupplier?.get() == true) {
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
                    enableMemory,
                    enableDisk,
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
                    enableMemory,
                    enableDisk,)
            draweeController = pipelineDraweeControllerBuilder.build()
        }
        // The listener can be null. When present, it takes the image request only after build, so
        // the cache key reflects the final configuration.
        if (obtainImagePerDataPipelineListener != null) {
            obtainImagePerDataPipelineListener.cacheKeyImageRequest = pipelineDraweeControllerBuilder.imageRequest as com.facebook.imagepipeline.request.ImageRequest?
        }
        if (obtainImagePerDataPipelineListener != null) {
            obtainImagePerDataPipelineListener.registerSpecificProducterListener(draweeController as? com.facebook.drawee.backends.pipeline.c_2)
        }
        // The controller is swapped in only after the hierarchy and the listener are set up.
        image.controller = draweeController
        // The state listener is notified on every exit from submit, including this successful one.
        stateListener?.onImageRequestDetach()
    }

    companion object {
        const val TAG: String = "FrescoImageRequest"
        /**
         * Created lazily on first use and shared by all requests.
         */
        private val sPipelineDraweeStaticBitmapControllerBuilderSupplier by lazy { PipelineDraweeStaticBitmapControllerBuilderSupplier(BiliImageInitializationConfig.context) }
        internal val sStaticBitmapDecodeOps: b_2 by lazy { b_2.b().o(true).a() }
        /**
         * Read once when the companion object is first initialised.
         */
        internal val isRequiredFilterBitmapVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }
}
