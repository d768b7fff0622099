/*
 * Turns a BiliImageView's library-level image settings into an immutable bundle of Fresco-ready
 * values. `create` resolves drawables and colors from resource ids, maps library scale types,
 * rounding, cache, rotation and resize settings to Fresco types, and wraps the caller's
 * transformation and animation listener in delegates. It also builds a ControllerListenerDelegate
 * and attaches listeners that change the view once a load finishes: rounding, bitmap filtering,
 * swapping the MP4 animation backend, and wrap_content sizing. When each view listener is built, a
 * BiliImageLoader switch decides whether it holds the view strongly or through a WeakReference.
 * `create` also writes saturation straight into the view's helper.
 */
package com.bilibili.lib.image2.fresco

import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.ViewGroup

import com.facebook.fresco.animation.drawable.BaseAnimationListener

import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.LowResImageRequest
import com.bilibili.lib.image2.bean.AnimationListener
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageInfo
import com.bilibili.lib.image2.bean.ImageLoadingListener
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType
import com.bilibili.lib.image2.bean.ThumbUrlTransformStrategyUtils
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.Util
import com.bilibili.lib.image2.common.thumbnail.IThumbnailUrlTransformation
import com.bilibili.lib.image2.fresco.animation.backend.ModifyMP4PrepareStrategyBackend
import com.bilibili.lib.image2.fresco.delegate.AnimationListenerDelegate
import com.bilibili.lib.image2.fresco.delegate.ControllerListenerDelegate
import com.bilibili.lib.image2.fresco.delegate.PostProcessorDelegate
import com.bilibili.lib.image2.tracker.ImageTracker
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.lib.image2.view.getCompatDrawable
import com.bilibili.lib.image2.view.isNeedCompatWrapContent
import com.bilibili.lib.image2.view.isValidResId
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo as FrescoImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.Postprocessor

import java.lang.ref.WeakReference

import com.facebook.imagepipeline.common.RotationOptions

/**
 * The constructor is private, so instances come only from `create`. For placeholder, failure,
 * retry and background images it keeps both the original resource id and the resolved drawable.
 * The color filter likewise keeps the raw color id next to the resolved color.
 */
internal class FrescoRequestOptions private constructor(
    //加载uri
    val uri: Uri?,
    //动画是否自动播放
    val enableAutoPlayAnimation: Boolean,
    //播放动画总次数
    val playAnimationLoopCount: Int?,
    //设置fadeDuration动画
    val fadeDuration: Int,
    //占位图
    val placeholderImageResId: Int?,
    val placeholderImageDrawable: Drawable?,
    val placeholderScaleType: ScalingUtils.ScaleType?,
    //加载失败
    val failureImageResId: Int?,
    val failureImageDrawable: Drawable?,
    val failureImageScaleType: ScalingUtils.ScaleType?,
    //重试的占位图
    val retryImageResId: Int?,
    val retryImageDrawable: Drawable?,
    val retryImageScaleType: ScalingUtils.ScaleType?,
    //放在drawee中，image内容的缩略类型
    val actualImageScaleType: ScalingUtils.ScaleType?,
    //图片修改拓展
    val processor: Postprocessor?,
    //controlleListener的委托类
    val controllerListener: ControllerListenerDelegate<FrescoImageInfo>?,
    //需要进行图片的改变大小的设置
    val resizeOptions: com.facebook.imagepipeline.common.ResizeOptions?,
    //动画静止播放的第一帧展示
    val dontAnimate: Boolean,
    //缩略图的url转化策略
    val thumbnailUrlTransformation: IThumbnailUrlTransformation?,
    //圆角，边框的相关参数
    val originRoundingParams: RoundingParams?,
    //fresco的圆角的相关的参数转化之后的
    val roundingParams: com.facebook.drawee.generic.RoundingParams?,
    //图片缓存的选择处理
    val imageCacheStrategy: ImageRequest.CacheChoice?,
    //前景图的处理的图片
    val overlayDrawable: Drawable?,
    //图片请求到之后color的滤镜的处理
    val actualImageColorFilterColor: Int?,
    val actualImageColorFilterColorId: Int?,
    val actualImageColorFilterMode: PorterDuff.Mode?,
    //图片的缩放的中心点
    val actualImageFocusPoint: PointF?,
    //动画的回调
    val animationListener: BaseAnimationListener?,
    //背景图片的设置
    val backgroundImageResId: Int?,
    val backgroundImageDrawable: Drawable?,
    //旋转的选择
    val rotationOptions: RotationOptions?,
    //是否需要预先展示第一帧
    val requiredPreFirstFrame: Boolean,
    //是否使用原始的大小
    val useOrigin: Boolean,
    //是否使用原始数据
    val useRaw: Boolean,
    //宽
    val overrideWidth: Int?,
    //高
    val overrideHeight: Int?,
    //低一级的加载方式
    val frescoLowResImageRequestCreator: FrescoLowImageRequestCreator?,
    //内存缓存
    val enableMemoryCache: Boolean,
    //磁盘缓存
    val enableDiskCache: Boolean,
    //加载限制选项
    val limitOptions: Int
) {

    // This is a getter, so it is worked out again from the override size and the origin/raw flags
    // on every read.
    internal val isNoNeedMeasure: Boolean
        get() = Util.isNoNeedMeasure(overrideWidth, overrideHeight, useOrigin, useRaw)

    companion object {

        // Explicit Drawable or color values always win over the matching resource ids. Every null
        // optional stays null except the cache choice and the thumbnail transformation, which fall
        // back to defaults. The view is read for its context and its current layout state, and it
        // is changed through its graph helper before this returns.
        fun create(
            view: BiliImageView,
            uri: Uri?,
            enableAutoPlayAnimation: Boolean,
            playAnimationLoopCount: Int?,
            fadeDuration: Int,
            placeholderImageResId: Int?,
            placeholderImageDrawable: Drawable?,
            placeholderScaleType: ScaleType?,
            failureImageResId: Int?,
            failureImageDrawable: Drawable?,
            failureImageScaleType: ScaleType?,
            retryImageResId: Int?,
            retryImageDrawable: Drawable?,
            retryImageScaleType: ScaleType?,
            actualImageScaleType: ScaleType?,
            bitmapTransformation: BitmapTransformation? = null,
            imageLoadingListener: ImageLoadingListener? = null,
            resizeOption: ResizeOption? = null,
            dontAnimate: Boolean,
            thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null,
            roundingParams: RoundingParams? = null,
            imageCacheStrategy: ImageCacheStrategy? = null,
            overlayDrawable: Drawable? = null,
            actualImageColorFilterColor: Int?,
            actualImageColorFilterColorId: Int?,
            actualImageColorFilterMode: PorterDuff.Mode?,
            actualImageFocusPoint: PointF?,
            animationListener: AnimationListener?,
            backgroundImageResId: Int?,
            backgroundImageDrawable: Drawable?,
            rotationOption: RotationOption?,
            requiredPreFirstFrame: Boolean,
            useOrigin: Boolean,
            useRaw: Boolean,
            overrideWidth: Int?,
            overrideHeight: Int?,
            lowResImageRequest: LowResImageRequest?,
            saturation: Float?,
            enableMemoryCache: Boolean,
            enableDiskCache: Boolean,
            limitOptions: Int
        ): FrescoRequestOptions {
            // All resource lookups below use the view's context.
            val context = view.context

            /*添加图片尺寸的偏好设置*/
            val resizeOptions = resizeOption?.run {
                // Width and height are copied one-to-one into Fresco ResizeOptions. With no
                // ResizeOption the field stays null, so no resize hint is passed on.
                com.facebook.imagepipeline.common.ResizeOptions(width, height)
            }
            /*控制器的监听*/
            val controllerListener =
                ControllerListenerDelegate<FrescoImageInfo>(
                    imageLoadingListener,
                    uri
                )
            // Order of listeners: the rounding listener is appended first, then the optional
            // filter-bitmap listener. The MP4 listener is then inserted at index 0, ahead of all
            // of these, and the optional wrap_content listener is appended last.
            controllerListener.addImageLoadingListener(
                listener = getRoundParamsImageLoadingListenerNew(view, uri)
            )
            // The filter-bitmap listener is added only when the Fresco version needs it and the
            // global switch is on. Both are checked once, here, while building.
            if (FrescoImageRequest.isRequiredFilterBitmapVersion && BiliImageLoader.isEnableFilterBitmapAboveP()) {
                controllerListener.addImageLoadingListener(
                    listener = getConfigFilterBitmapImageLoadingListenerNew(view, uri)
                )
            }
            // Index 0 puts the MP4 backend swap in front of every listener added above.
            controllerListener.addImageLoadingListener(0, getMP4ImageLoadingListener(uri))
            // This is checked against the view's layout params at build time. The listener checks
            // them again when the image is set, because the layout may change in between.
            if (isNeedCompatWrapContent(view) && BiliImageLoader.isEnableWrapContentViewCompat()) {
                controllerListener.addImageLoadingListener(
                    listener = getWrapperContentImageLoadingListenerNew(view, uri)
                )
            }

            /*各个状态下的DrawableId*/
            val finalPlaceholderImageDrawable = placeholderImageDrawable
                ?: getCompatDrawable(context, placeholderImageResId)
            // Same rule for placeholder, failure and retry images. An explicit Drawable is used as
            // given; otherwise the resource id goes through getCompatDrawable. For example, a null
            // failureImageDrawable with a failureImageResId set gives a drawable loaded from that
            // id.
            val finalFailureImageDrawable = failureImageDrawable
                ?: getCompatDrawable(context, failureImageResId)
            val finalRetryImageDrawable =
                retryImageDrawable ?: getCompatDrawable(context, retryImageResId)
            // A literal color wins. Otherwise the color resource id is resolved, but only if
            // isValidResId accepts it; if neither is usable the result is null.
            val finalActualImageColorFilterColor =
                actualImageColorFilterColor ?: actualImageColorFilterColorId?.let {
                    it.takeIf { isValidResId(it) }?.let { context.resources.getColor(it) }
                }
            /*添加缩放类型*/
            val finalPlaceholderScaleType = placeholderScaleType.toFresco()
            val finalFailureImageScaleType = failureImageScaleType.toFresco()
            val finalRetryImageScaleType = retryImageScaleType.toFresco()
            // Each nullable library scale type goes through its toFresco extension. Next, rounding
            // params are converted while the original is kept as originRoundingParams, and a
            // missing cache strategy becomes CacheChoice.DEFAULT.
            val finalActualImageScaleType = actualImageScaleType.toFresco()
            /*添加图片fresco的圆角的形式*/
            val finalRoundingParam =
                roundingParams.toFresco()
            /*添加缓存策略*/
            val finalImageCacheStrategy =
                imageCacheStrategy?.toFresco() ?: ImageRequest.CacheChoice.DEFAULT
            /*添加加载动画监听*/
            val animationListener = animationListener?.let {
                // The library AnimationListener is wrapped so it fits the Fresco
                // BaseAnimationListener field. A null listener stays null.
                AnimationListenerDelegate(
                    it
                )
            }
            // Background follows the same rule: an explicit drawable wins over the resource id.
            val finalBackgroundImageDrawable =
                backgroundImageDrawable ?: getCompatDrawable(context, backgroundImageResId)

            // Without an explicit strategy, the default strategy from
            // ThumbUrlTransformStrategyUtils supplies the transformation.
            val thumbUrlTransforma =
                thumbnailUrlTransformStrategy?.transformation
                    ?: ThumbUrlTransformStrategyUtils.defaultStrategy().transformation

            // Rotation and the low-res request creator are both null when the caller gave none.
            val finalRotationOptions = rotationOption?.run { toFresco() }
            val finalFrescoLowResImageRequestCreator =
                lowResImageRequest?.run { FrescoLowImageRequestCreator(lowResImageRequest) }
            // This runs during building, before any request starts, and it assigns even a null
            // saturation. So whatever the helper held before is replaced on every `create`.
            view.getGrapHelper().saturation = saturation

            // Arguments are positional except the two rounding params, which are named to tell the
            // original apart from the converted one. The bitmap transformation becomes the
            // Postprocessor by wrapping it in PostProcessorDelegate.
            return FrescoRequestOptions(
                uri,
                enableAutoPlayAnimation,
                playAnimationLoopCount,
                fadeDuration,
                placeholderImageResId,
                finalPlaceholderImageDrawable,
                finalPlaceholderScaleType,
                failureImageResId,
                finalFailureImageDrawable,
                finalFailureImageScaleType,
                retryImageResId,
                finalRetryImageDrawable,
                finalRetryImageScaleType,
                finalActualImageScaleType,
                bitmapTransformation?.run { PostProcessorDelegate(this) },
                controllerListener,
                resizeOptions,
                dontAnimate,
                thumbUrlTransforma,
                originRoundingParams = roundingParams,
                roundingParams = finalRoundingParam,
                finalImageCacheStrategy,
                overlayDrawable,
                finalActualImageColorFilterColor,
                actualImageColorFilterColorId,
                actualImageColorFilterMode,
                actualImageFocusPoint,
                animationListener,
                backgroundImageResId,
                finalBackgroundImageDrawable,
                finalRotationOptions,
                /*第一帧是否需要展示*/
                requiredPreFirstFrame,
                /*原图的相关*/
                useOrigin,
                useRaw,
                /*尺寸的缩放*/
                overrideWidth,
                overrideHeight,
                finalFrescoLowResImageRequestCreator,
                enableMemoryCache,
                enableDiskCache,
                limitOptions
            )
        }


        /**
         * 返回当前可以被设置filterBitmap的imageLoadingListener
         */
        private fun getConfigFilterBitmapImageLoadingListener(view: BiliImageView) =
            object : ImageLoadingListener {
                // This variant captures the view strongly for as long as the listener is
                // referenced.
                override fun onImageSet(info: ImageInfo?) =
                    view.configFilterBitmap()
            }

        // The switch is read once, when the listener is created, not when it fires.
        private fun getConfigFilterBitmapImageLoadingListenerNew(
            view: BiliImageView,
            uri: Uri?
        ): ImageLoadingListener {
            if (!BiliImageLoader.isEnableWeakRefInImageLoadingListener()) {
                return getConfigFilterBitmapImageLoadingListener(view)
            } else {
                // A local class holding only a WeakReference, so a pending load does not keep the
                // view reachable. If the view has been collected, it logs a warning instead.
                class WeakRefFilterBitmapImageLoadingListener(view: BiliImageView) :
                    ImageLoadingListener {
                    private val viewRef = WeakReference(view)

                    override fun onImageSet(info: ImageInfo?) {
                        // `also` returns the non-null view, so the elvis branch runs only when the
                        // reference has been cleared.
                        viewRef.get()?.also {
                            it.configFilterBitmap()
                        } ?: ImageLog.w(
                            "FrescoImageRequest",
                            "BiliImageView has been recycled for configfilter " +
                                    "when loading url: ${uri?.toString() ?: "null"}"
                        )
                    }
                }

                return WeakRefFilterBitmapImageLoadingListener(view)
            }
        }

        /**
         * 为mp4动画替换带有准备策略的backend
         */
        private fun getMP4ImageLoadingListener(uri: Uri?): ImageLoadingListener {
            // No view is captured here; only the uri is kept for the new backend.
            return object : ImageLoadingListener {
                override fun onImageSet(info: ImageInfo?) {
                    // It goes from animateInfo to FrescoAnimatable to AnimatedDrawable2. A null or
                    // a different type at any step makes `animatable` null, and nothing happens,
                    // for example for a static image.
                    val animatable = info?.animateInfo
                        ?.animatable
                        ?.run { this as? FrescoAnimatable }
                        ?.run { this.animatable as? com.facebook.fresco.animation.drawable.AnimatedDrawable2 }
                    animatable?.run {
                        // Whatever backend is current gets wrapped in
                        // ModifyMP4PrepareStrategyBackend along with the uri. A drawable with no
                        // backend is left as it is.
                        animationBackend?.let { backend ->
                            setAnimationBackend(
                                ModifyMP4PrepareStrategyBackend(
                                    backend,
                                    uri
                                )
                            )
                        }
                    }
                }
            }
        }

        /**
         * 根据加载结果设置圆角
         */
        private fun getRoundParamsImageLoadingListener(view: BiliImageView) =
            object : ImageLoadingListener {
                // On failure, the round corner is set with null params.
                override fun onImageLoadFailed(e: Throwable?) =
                    view.roundingParamsHelper.setRoundCorner(view, null)

                // The view's rounding params are passed only for animated results. A loaded
                // animation gets them; a static bitmap, whose animatable is null, gets null.
                override fun onImageSet(info: ImageInfo?) =
                    view.roundingParamsHelper.setRoundCorner(
                        view,
                        view.genericProperties.roundingParams?.takeIf { info?.animateInfo?.animatable != null }
                    )
            }

        // Same switch and the same create-time choice as the filter-bitmap listener.
        private fun getRoundParamsImageLoadingListenerNew(
            view: BiliImageView,
            uri: Uri?
        ): ImageLoadingListener {
            if (!BiliImageLoader.isEnableWeakRefInImageLoadingListener()) {
                return getRoundParamsImageLoadingListener(view)
            } else {
                class WeakRefRoundParamsImageLoadingListener(view: BiliImageView) :
                    ImageLoadingListener {
                    private val viewRef = WeakReference(view)

                    /**
                     * Failure path of the weak variant: it uses null params like the strong one,
                     * or logs if the view is gone.
                     */
                    override fun onImageLoadFailed(e: Throwable?) {
                        viewRef.get()?.also {
                            it.roundingParamsHelper.setRoundCorner(it, null)
                        } ?: ImageLog.w(
                            "FrescoImageRequest",
                            "BiliImageView has been recycled for rounding fail " +
                                    "when loading url: ${uri?.toString() ?: "null"}"
                        )
                    }

                    /**
                     * Mirrors the strong variant's animated-only rule, but on the view taken from
                     * the reference.
                     */
                    override fun onImageSet(info: ImageInfo?) {
                        viewRef.get()?.also {
                            it.roundingParamsHelper.setRoundCorner(
                                it, it.genericProperties.roundingParams?.takeIf {
                                    info?.animateInfo?.animatable != null
                                }
                            )
                        } ?: ImageLog.w(
                            "FrescoImageRequest",
                            "BiliImageView has been recycled for rounding set " +
                                    "when loading url: ${uri?.toString() ?: "null"}"
                        )
                    }
                }
                return WeakRefRoundParamsImageLoadingListener(view)
            }
        }

        // Strong variant: the view is captured directly, and the uri is used only for logging and
        // reporting.
        private fun getWrapperContentImageLoadingListener(view: BiliImageView, uri: Uri?) =
            object : ImageLoadingListener {
                override fun onImageSet(info: ImageInfo?) {
                    try {
                        // The second argument true rechecks wrap_content at delivery time. If the
                        // layout params changed after the request was built, it only logs.
                        if (isNeedCompatWrapContent(view, true)) {
                            // Missing info gives 0, which fails the size check below and leads to
                            // the error-size log.
                            val width = info?.width ?: 0
                            val height = info?.height ?: 0
                            // For example, a 400x200 image sets the width to 400, the height to
                            // WRAP_CONTENT and aspectRatio to 400/200 = 2.0.
                            if (width > 0 && height > 0 && view.layoutParams != null) {
                                view.layoutParams.width = width
                                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                view.aspectRatio = width.toFloat() / height
                                // 主动抛出异常以获取调用栈用于上报
                                try {
                                    // Throwing and catching at once exists only to get a stack
                                    // trace string for ImageTracker. The catch block always runs.
                                    throw IllegalAccessException("manual exception")
                                } catch (e: Throwable) {
                                    ImageTracker.reportWrapContentViewCompat(
                                        uri?.toString(),
                                        Log.getStackTraceString(e)
                                    )
                                    ImageLog.d(
                                        "FrescoImageRequest",
                                        "loading image url get size($width,$height) when compating wrap_content: $uri"
                                    )
                                }
                            } else {
                                ImageLog.d(
                                    "FrescoImageRequest",
                                    "loading image url get error size when compating wrap_content: $uri"
                                )
                            }
                        } else {
                            ImageLog.d(
                                "FrescoImageRequest",
                                "loading imageview layout params has changed without wrap_content: $uri"
                            )
                        }
                    } catch (ignore: Throwable) {
                    }
                }
            }

        // The switch is read here, at build time, like in the other two chooser methods.
        private fun getWrapperContentImageLoadingListenerNew(
            view: BiliImageView,
            uri: Uri?
        ): ImageLoadingListener {
            if (!BiliImageLoader.isEnableWeakRefInImageLoadingListener()) {
                return getWrapperContentImageLoadingListener(view, uri)
            } else {
                class WeakRefWrapperContentImageLoadingListener(view: BiliImageView) :
                    ImageLoadingListener {
                    private val viewRef = WeakReference(view)

                    override fun onImageSet(info: ImageInfo?) {
                        try {
                            // The weak variant runs the same sequence on the referenced view. Its
                            // cleared-reference branch logs at debug level, unlike the warnings in
                            // the other weak listeners.
                            viewRef.get()?.also {
                                if (isNeedCompatWrapContent(it, true)) {
                                    val width = info?.width ?: 0
                                    val height = info?.height ?: 0
                                    // Same size rule as the strong variant: both sides must be
                                    // positive and layout params must exist.
                                    if (width > 0 && height > 0 && it.layoutParams != null) {
                                        it.layoutParams.width = width
                                        it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        it.aspectRatio = width.toFloat() / height
                                        // 主动抛出异常以获取调用栈用于上报
                                        try {
                                            // The exception is thrown only to capture the call
                                            // stack for the report. It is caught right away.
                                            throw IllegalAccessException("manual exception")
                                        } catch (e: Throwable) {
                                            ImageTracker.reportWrapContentViewCompat(
                                                uri?.toString(),
                                                Log.getStackTraceString(e)
                                            )
                                            ImageLog.d(
                                                "FrescoImageRequest",
                                                "loading image url get size($width,$height) when compating wrap_content: $uri"
                                            )
                                        }
                                    } else {
                                        ImageLog.d(
                                            "FrescoImageRequest",
                                            "loading image url get error size when compating wrap_content: $uri"
                                        )
                                    }
                                } else {
                                    ImageLog.d(
                                        "FrescoImageRequest",
                                        "loading imageview layout params has changed without wrap_content: $uri"
                                    )
                                }
                            } ?: ImageLog.d(
                                "FrescoImageRequest",
                                "BiliImageView has been recycled for wrapcontent " +
                                        "when loading url: ${uri?.toString() ?: "null"}"
                            )
                        } catch (ignore: Throwable) {

                        }
                    }
                }

                return WeakRefWrapperContentImageLoadingListener(view)
            }
        }

    }

}
