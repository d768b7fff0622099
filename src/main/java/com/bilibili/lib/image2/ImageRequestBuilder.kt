/*
 * Collects display and loading options for one image through chained setters, each of which stores
 * a field and returns the same builder, then hands them to the loader once through into. Setters
 * that come in pairs (color and color resource, or drawable and resource id for the placeholder,
 * retry and failure images) clear their counterpart, so the source set last is the one kept. The
 * animation-related setters turn on dontAnimate's opposite by calling enableAnimate. into allows
 * only one submission and needs the image library to be initialized. It lets StaticImageView2
 * holders adapt the builder, merges the global gray mode into saturation and uri, and checks the
 * lifecycle before ImageRequestFactory builds the request and submits it.
 */
package com.bilibili.lib.image2

import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.lifecycle.Lifecycle

import com.bilibili.lib.image2.bean.AnimationListener
import com.bilibili.lib.image2.bean.BitmapTransformation
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.ImageLoadingListener
import com.bilibili.lib.image2.bean.ResizeOption
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType
import com.bilibili.lib.image2.bean.ThumbnailUrlTransformStrategy
import com.bilibili.lib.image2.common.EmptyDrawable
import com.bilibili.lib.image2.common.ImageRequestFactory
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.view.BiliImageView
import com.bilibili.lib.image2.view.legacy.LegacyViewCompat
import com.bilibili.lib.image2.view.legacy.StaticImageView2

/**
 * Build the image request and submit to the loader.
 */
class ImageRequestBuilder internal constructor(internal val lifecycle: Lifecycle?) {

    /**
     * These values are the only ones noLimitWidth, noLimitHeight and noLimitSize assign to
     * limitOption; NO_LIMIT_DISABLE is the initial value and has no setter.
     */
    companion object {

        /**
         * flag of no limit size, which means both width and height have no limit.
         * equals to ignoreWidth & ignoreHeight
         */
        const val NO_LIMIT_SIZE = 2
        /**
         * flag of no limit width
         */
        const val NO_LIMIT_WIDTH = 0
        /**
         * flag of no limit height
         */
        const val NO_LIMIT_HEIGHT = 1
        /**
         * Disable the ignore width and height option, which means the fetch image
         * request keeps its size limit.
         */
        const val NO_LIMIT_DISABLE = -1
    }
    /**
     * Holds a single flag, so the noLimit calls overwrite one another: noLimitWidth followed by
     * noLimitHeight leaves only the height unlimited, and noLimitSize is the one call that lifts
     * both limits.
     */
    internal var limitOption = NO_LIMIT_DISABLE

    /**
     * Null means no override was requested; each dimension is set on its own, so one can stay null
     * while the other is set.
     */
    internal var overrideWidth: Int? = null
    internal var overrideHeight: Int? = null
    internal var imageCacheStrategy: ImageCacheStrategy? = null

    internal var bitmapTransformation: BitmapTransformation? = null

    internal var actualImageScaleType: ScaleType? = null

    internal var actualImageFocusPoint: PointF? = null

    /**
     * Only one of the color and the color resource id is non-null after either filter setter runs,
     * because each setter clears the other; the mode is shared by both.
     */
    internal var actualImageColorFilterColor: Int? = null
    internal var actualImageColorFilterColorId: Int? = null
    internal var actualImageColorFilterMode: PorterDuff.Mode? = null

    internal var lowResImageRequest: LowResImageRequest? = null

    internal var resizeOption: ResizeOption? = null

    internal var rotationOption: RotationOption? = null

    internal var imageLoadingListener: ImageLoadingListener? = null

    /**
     * Starts true, so animation stays off unless enableAnimate(true) runs, either directly or
     * through the auto-play, loop or listener setters.
     */
    internal var dontAnimate: Boolean = true

    /**
     * Integer.MAX_VALUE is the endless-loop value; animationPlayEndlessLoop(false) stores
     * Integer.MIN_VALUE instead.
     */
    internal var playAnimationLoopCount: Int = Integer.MAX_VALUE

    internal var enableAutoPlayAnimation = false

    @Deprecated("for legacy mode now")
    internal var useOrigin: Boolean = false

    /**
     * use regular http request
     */
    internal var useRaw = false

    @Deprecated("for legacy mode now")
    internal var thumbnailUrlTransformStrategy: ThumbnailUrlTransformStrategy? = null

    internal var failureImageResId: Int? = null
    internal var failureImageScaleType: ScaleType? = null
    internal var failureImageDrawable: Drawable? = null

    internal var placeholderImageResId: Int? = null
    internal var placeholderScaleType: ScaleType? = null
    internal var placeholderImageDrawable: Drawable? = null

    internal var backgroundImageResId: Int? = null
    internal var backgroundImageDrawable: Drawable? = null

    /**
     * Defaults to an EmptyDrawable rather than null, so this field is never null.
     */
    internal var overlayImageDrawable: Drawable = EmptyDrawable()

    internal var retryImageResId: Int? = null
    internal var retryImageScaleType: ScaleType? = null
    internal var retryImageDrawable: Drawable? = null

    internal var roundingParams: RoundingParams? = null

    internal var animationListener: AnimationListener? = null

    internal var uri: Uri? = null

    internal var enableMemoryCache: Boolean = true

    internal var enableDiskCache: Boolean = true

    /**
     * Null means this builder asked for no gray effect; into replaces it with the value returned
     * by combineGlobalGrayMode.
     */
    internal var saturation: Float? = null

    @Deprecated("for legacy mode now")
    internal var fadeDuration: Int = 300

    internal var requiredPreFirstFrame: Boolean = true

    fun url(url: String?): ImageRequestBuilder {
        // Replaces any Uri set earlier through uri(); the last call of url or uri wins.
        uri = convertUri(url)
        return this
    }

    fun uri(uri: Uri?): ImageRequestBuilder {
        this.uri = uri
        return this
    }

    /**
     * @param color color of the color filter
     * @param porterDuffMode PorterDuff.Mode param used to build the [ColorFilter][android.graphics.ColorFilter]
     */
    @JvmOverloads
    fun actualImageColorFilter(@ColorInt color: Int, porterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): ImageRequestBuilder {
        actualImageColorFilterColor = color
        actualImageColorFilterMode = porterDuffMode
        // Clears the resource id so that only the literal color remains as the filter source.
        actualImageColorFilterColorId = null
        return this
    }

    /**
     * @param color color resource id of the color filter
     * @param porterDuffMode PorterDuff.Mode param used to build the [ColorFilter][android.graphics.ColorFilter]
     */
    @JvmOverloads
    fun actualImageColorFilterById(@ColorRes color: Int, porterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): ImageRequestBuilder {
        actualImageColorFilterColorId = color
        actualImageColorFilterMode = porterDuffMode
        actualImageColorFilterColor = null
        return this
    }

    fun actualImageFocusPoint(point: PointF): ImageRequestBuilder {
        actualImageFocusPoint = point
        return this
    }

    fun actualImageScaleType(imageScaleType: ScaleType): ImageRequestBuilder {
        actualImageScaleType = imageScaleType
        return this
    }

    @JvmOverloads
    fun placeholderImageDrawable(drawable: Drawable, scaleType: ScaleType? = null): ImageRequestBuilder {
        placeholderImageDrawable = drawable
        placeholderScaleType = scaleType
        // The scale type is always stored, so passing none resets a scale type set by an earlier
        // call to null.
        placeholderImageResId = null
        return this
    }

    @JvmOverloads
    fun placeholderImageResId(res: Int, scaleType: ScaleType? = null): ImageRequestBuilder {
        // Choosing a resource id drops any placeholder drawable, and the reverse holds in
        // placeholderImageDrawable.
        placeholderImageResId = res
        placeholderScaleType = scaleType
        placeholderImageDrawable = null
        return this
    }

    fun backgroundImageDrawable(drawable: Drawable): ImageRequestBuilder {
        backgroundImageDrawable = drawable
        return this
    }

    fun backgroundImageResId(res: Int): ImageRequestBuilder {
        backgroundImageResId = res
        return this
    }

    fun overlayImageDrawable(drawable: Drawable): ImageRequestBuilder {
        overlayImageDrawable = drawable
        return this
    }

    fun roundingParams(param: RoundingParams): ImageRequestBuilder {
        roundingParams = param
        return this
    }

    @JvmOverloads
    fun retryImageDrawable(drawable: Drawable, scaleType: ScaleType? = null): ImageRequestBuilder {
        retryImageDrawable = drawable
        retryImageScaleType = scaleType
        retryImageResId = null
        return this
    }

    @JvmOverloads
    fun retryImageResId(res: Int, scaleType: ScaleType? = null): ImageRequestBuilder {
        // Follows the same rule as the placeholder: the resource id and the drawable exclude each
        // other, and the scale type is overwritten on every call.
        retryImageResId = res
        retryImageScaleType = scaleType
        retryImageDrawable = null
        return this
    }

    @JvmOverloads
    fun failureImageDrawable(drawable: Drawable, scaleType: ScaleType? = null): ImageRequestBuilder {
        failureImageDrawable = drawable
        failureImageScaleType = scaleType
        failureImageResId = null
        return this
    }

    @JvmOverloads
    fun failureImageResId(res: Int, scaleType: ScaleType? = null): ImageRequestBuilder {
        failureImageResId = res
        failureImageScaleType = scaleType
        failureImageDrawable = null
        return this
    }

    @Deprecated("for legacy mode now")
    fun thumbnailUrlTransformStrategy(strategy: ThumbnailUrlTransformStrategy): ImageRequestBuilder {
        thumbnailUrlTransformStrategy = strategy
        return this
    }

    fun noLimitWidth(): ImageRequestBuilder {
        limitOption = NO_LIMIT_WIDTH
        return this
    }

    fun noLimitHeight(): ImageRequestBuilder {
        limitOption = NO_LIMIT_HEIGHT
        return this
    }

    fun noLimitSize(): ImageRequestBuilder {
        limitOption = NO_LIMIT_SIZE
        return this
    }

    fun overrideWidth(width: Int): ImageRequestBuilder {
        overrideWidth = width
        return this
    }

    fun overrideHeight(height: Int): ImageRequestBuilder {
        overrideHeight = height
        return this
    }

    fun smallCacheStrategy(): ImageRequestBuilder {
        imageCacheStrategy = SmallImageCacheStrategy()
        return this
    }

    @Deprecated("for legacy mode now")
    fun useOrigin(): ImageRequestBuilder {
        // useOrigin and useRaw are kept exclusive; whichever is called last leaves the other
        // false.
        useOrigin = true
        useRaw = false
        return this
    }

    fun useRaw(): ImageRequestBuilder {
        useRaw = true
        useOrigin = false
        return this
    }

    @Deprecated("for legacy mode now")
    fun bitmapTransformation(transformation: BitmapTransformation): ImageRequestBuilder {
        bitmapTransformation = transformation
        return this
    }

    fun rotationOption(option: RotationOption): ImageRequestBuilder {
        rotationOption = option
        return this
    }

    fun imageLoadingListener(listener: ImageLoadingListener): ImageRequestBuilder {
        imageLoadingListener = listener
        return this
    }

    @JvmOverloads
    fun enableAnimate(enable: Boolean, requiredPreFirstFrame: Boolean? = true): ImageRequestBuilder {
        // A null requiredPreFirstFrame leaves the current flag alone; the internal callers pass
        // null so that they don't overwrite a value chosen by enableAutoPlayAnimation.
        dontAnimate = !enable
        requiredPreFirstFrame?.let {
            this.requiredPreFirstFrame = it
        }
        return this
    }

    /**
     * @param enable enable auto playing
     */
    @JvmOverloads
    fun enableAutoPlayAnimation(enable: Boolean, requiredPreFirstFrame: Boolean = true): ImageRequestBuilder {
        enableAutoPlayAnimation = enable
        // Written even when enable is false, unlike enableAnimate, which skips a null argument.
        this.requiredPreFirstFrame = requiredPreFirstFrame
        // Turning auto play on also turns animation on, but turning it off leaves dontAnimate as
        // it was.
        if (enableAutoPlayAnimation) {
            enableAnimate(true, null)
        }
        return this
    }

    /**
     * play finite loop count for an animatable image
     * @param  endlessLoop true for endless loop
     */
    fun animationPlayEndlessLoop(endlessLoop: Boolean): ImageRequestBuilder {
        // For example, false stores Integer.MIN_VALUE rather than a count, and animation is
        // enabled in either case.
        playAnimationLoopCount = if (endlessLoop) {
            Integer.MAX_VALUE
        } else {
            Integer.MIN_VALUE
        }
        enableAnimate(true, null)
        return this
    }

    /**
     * play finite loop count for an animatable image
     */
    @Deprecated("use animationPlayEndlessLoop instead please", replaceWith = ReplaceWith("animationPlayEndlessLoop"), level = DeprecationLevel.ERROR)
    fun animationPlayLoopCount(loopCount: Int): ImageRequestBuilder {
        playAnimationLoopCount = loopCount
        // Only positive counts enable animation; a count of zero or below is stored, but
        // dontAnimate is left unchanged.
        if (loopCount > 0) {
            enableAnimate(true, null)
        }
        return this
    }

    fun animationListener(listener: AnimationListener?): ImageRequestBuilder {
        animationListener = listener
        // Passing null clears the listener without turning animation back off.
        if (listener != null) {
            enableAnimate(true, null)
        }
        return this
    }

    @Deprecated("for legacy mode now")
    fun fadeDuration(duration: Int): ImageRequestBuilder {
        this.fadeDuration = duration
        return this
    }

    fun lowResImageRequest(request: LowResImageRequest): ImageRequestBuilder {
        lowResImageRequest = request
        return this
    }

    fun disableMemoryCache(): ImageRequestBuilder {
        enableMemoryCache = false
        return this
    }

    fun disableDiskCache(): ImageRequestBuilder {
        enableDiskCache = false
        return this
    }

    fun resizeOption(resizeOption: ResizeOption): ImageRequestBuilder {
        this.resizeOption = resizeOption
        return this
    }

    /**
     * set image gray openPip value
     * @param openValue openPip value which range from 0 to 1(0 means to gray immediately and 1 for origin
     * @return [ImageRequestBuilder]
     */
    @JvmOverloads
    fun gray(@FloatRange(from = 0.0, to = 1.0) openValue: Float = 0f): ImageRequestBuilder {
        // With the default argument, calling gray() stores 0f, which per the doc above means fully
        // gray.
        this.saturation = openValue
        return this
    }

    /**
     * Marks this builder as used; it is set before any other check, so a builder whose first into
     * returned early still cannot be reused.
     */
    private var submitted = false

    fun into(holder: BiliImageView) {
        // A second call throws IllegalStateException through check, whatever the first call's
        // outcome.
        check(!submitted) { "This request has been submitted !!!" }
        submitted = true
        // If the library is not initialized, the call only logs and returns, and the builder
        // remains marked as submitted.
        if (!BiliImageInitializationConfig.isFrescoInit) {
            ImageLog.e("BiliImageLoader", "please initialize BiliImageInitializationConfig first !!!")
            return
        }
        // Runs before the gray-mode merge, so fields that LegacyViewCompat changes on this builder
        // are the ones the merge reads.
        if (holder is StaticImageView2) {
            LegacyViewCompat.compat(holder, this)
        }
        // The returned pair may replace both the saturation and the uri; both fields are written
        // back before the lifecycle check and request creation read them.
        val grayMode = combineGlobalGrayMode(this.saturation, this.uri)
        this.saturation = grayMode.first
        this.uri = grayMode.second
        //check lifecycle
        checkLifecycle(lifecycle, holder, uri)
        ImageLog.i("BiliImageLoader", "ImageRequestBuilder submit image request, holder = ${holder::class.java.name}, hash = ${holder.hashCode()}, url = ${uri?.toString()}")
        // A null uri is recorded on the holder as an empty string.
        holder.hostUrl = uri?.toString() ?: ""
        //create request
        val newRequest = ImageRequestFactory.create(this, holder)
        // A null request from the factory is only logged as dropped, and nothing is submitted; a
        // non-null request is submitted with a null argument.
        newRequest?.submit(null) ?: ImageLog.e("BiliImageLoader", "this image request is dropped, please guarantee the lifecycle is existing or alive !!:\n $uri")
    }
}
