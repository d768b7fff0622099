/*
 * Keeps a Fresco GenericDraweeHierarchy configured and remembers the resource ids it was given, so
 * that they can be resolved again against a new Context when the day/night theme changes.
 * updateHierarchy must supply the hierarchy before any other call reaches it, because the field is
 * lateinit. Each setter updates a private record (placeholder, retry, failure, color filter,
 * background) and then forwards to the hierarchy. Setters that take a Drawable or a raw color
 * clear that record, since there is no id left to re-resolve. The top-level extensions convert
 * scale types, rounding params, cache strategy and rotation options between this library's beans
 * and Fresco's, and configFilterBitmap enables bitmap filtering on one hierarchy layer.
 */
package com.bilibili.lib.image2.fresco

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.bilibili.lib.image2.bean.BiliAnimatable
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType
import com.bilibili.lib.image2.view.IGenericProperties
import com.bilibili.lib.image2.view.isValidResId
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.drawable.BitmapDrawable
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.RoundingParams.RoundingMethod
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.fresco.delegate.ScaleTypeDelegate
import com.bilibili.lib.image2.view.BiliImageView
import com.facebook.drawee.drawable.ArrayDrawable
import com.facebook.drawee.drawable.ForwardingDrawable
import com.facebook.drawee.drawable.RoundedBitmapDrawable
import com.facebook.drawee.generic.RoundingParams as FrescoRoundingParams
import com.facebook.drawee.generic.RootDrawable
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.common.RotationOptions

/**
 * [GenericDraweeHierarchy] 暴露的常用配置在此管理
 */
public class FrescoGenericProperties(
    private val context: Context,
    private val callback: OnDraweeHolderCallback,
) : IGenericProperties {

    /**
     * Accessing this before updateHierarchy has run throws UninitializedPropertyAccessException,
     * and that covers every getter and setter below except getAnimatable, getOverlayImage and
     * getRoundingParams.
     */
    private lateinit var draweeHierarchy: GenericDraweeHierarchy

    /**
     * A resource id paired with the Fresco scale type it was set with. A null scale means the
     * id-only hierarchy overload was used, and dayNightRefresh replays that same overload.
     */
    private var placeholder: Pair<Int, ScalingUtils.ScaleType?>? = null
    private var retry: Pair<Int, ScalingUtils.ScaleType?>? = null
    private var failure: Pair<Int, ScalingUtils.ScaleType?>? = null
    /**
     * Color resource id and blend mode. It is null whenever either part was 0/null, so a stored
     * pair always has both.
     */
    private var colorFilter: Pair<Int, PorterDuff.Mode?>? = null
    /**
     * 0 means nothing to re-resolve; getBackgroundId and dayNightRefresh also skip any id that
     * fails isValidResId.
     */
    private var backgroundRes: Int = 0
    /**
     * Returned by getRoundingParams, and replayed by dayNightRefresh when the params report
     * themselves tintable for the new context.
     */
    private var roundingParams: RoundingParams? = null
    /**
     * Kept only so getOverlayImage can return it; dayNightRefresh does not touch it.
     */
    private var overlayImage: Drawable? = null

    private fun invokeIfValidResId(id: Int, action: (Int) -> Unit) {
        if (id.isValidResId) action.invoke(id)
    }

    /**
     * Null pairs and ids failing isValidResId are skipped silently, so a cleared record never
     * reaches the hierarchy.
     */
    private fun invokeWithValidResId(
        pair: Pair<Int, ScalingUtils.ScaleType?>?,
        action: (Int, ScalingUtils.ScaleType?) -> Unit,
    ) {
        pair?.let { (id, scale) ->
            if (id.isValidResId) action(id, scale)
        }
    }

    /**
     * DayNight 刷新时传入新的 context，并且只刷新能通过 [getXxxId] 获取的资源。
     * 也就是未使用 setXxxImage(drawable: Drawable?) 来设置的图片。
     */
    internal fun dayNightRefresh(context: Context) {
        // Inside this block, unqualified calls resolve to the hierarchy first. The setXxxImage
        // calls therefore go straight to Fresco and do not rewrite the records, and roundingParams
        // below needs the explicit outer this, or the hierarchy's own getter would be read.
        with(draweeHierarchy) {
            invokeWithValidResId(placeholder) { id, scale ->
                if (scale == null) setPlaceholderImage(id)
                else setPlaceholderImage(id, scale)
            }
            invokeWithValidResId(retry) { id, scale ->
                if (scale == null) setRetryImage(id)
                else setRetryImage(id, scale)
            }
            invokeWithValidResId(failure) { id, scale ->
                if (scale == null) setFailureImage(id)
                else setFailureImage(id, scale)
            }
            // The color is looked up through the new context's resources, so a color resource with
            // night variants yields the night value here.
            colorFilter?.let { (id, mode) ->
                setActualImageColorFilter(PorterDuffColorFilter(context.resources.getColor(id), mode))
            }
            invokeIfValidResId(backgroundRes) { id ->
                setBackgroundImage(ContextCompat.getDrawable(context, id))
            }
            // This setRoundingParams is the hierarchy's method, so callback.setRoundParamsCallback
            // is not fired during a refresh.
            this@FrescoGenericProperties.roundingParams?.let { params ->
                if (params.isTintable(context)) setRoundingParams(params.toFresco())
            }
        }
    }

    override fun getActualImageBounds(outBounds: RectF) {
        draweeHierarchy.getActualImageBounds(outBounds)
    }

    override fun getActualImageScaleType(): ScaleType? = draweeHierarchy.actualImageScaleType.fromFresco()

    override fun getAnimatable(): BiliAnimatable? {
        // Reads the current controller's animatable on each call and wraps it anew; a null
        // controller or null animatable gives null.
        return callback.getController()?.animatable?.run { FrescoAnimatable(this) }
    }

    /**
     * Returns null rather than 0 when no valid background id is recorded.
     */
    override fun getBackgroundId(): Int? = if (backgroundRes.isValidResId) backgroundRes else null

    override fun getFadeDuration(): Int {
        return draweeHierarchy.fadeDuration
    }

    override fun getFailureImageId(): Int? {
        // The takeIf turns a recorded id that fails isValidResId into null. The placeholder and
        // retry getters below follow the same rule.
        return failure?.first?.takeIf { it.isValidResId }
    }

    override fun getFailureImageScaleType(): ScaleType? {
        return failure?.second?.fromFresco()
    }

    override fun getOverlayImage(): Drawable? = overlayImage

    override fun getPlaceholderImageId(): Int? {
        return placeholder?.first?.takeIf { it.isValidResId }
    }

    override fun getPlaceholderImageScaleType(): ScaleType? {
        return placeholder?.second?.fromFresco()
    }

    override fun getRetryImageId(): Int? {
        return retry?.first?.takeIf { it.isValidResId }
    }

    override fun getRetryImageScaleType(): ScaleType? = retry?.second?.fromFresco()

    override fun getRoundingParams(): RoundingParams? {
        return roundingParams
    }

    /**
     * hierarchy.setActualImageColorFilter(ColorFilter)
     *
     * @param id  use 0 to clear last value.
     *             use -1 to skip recording.
     *             use other res to log it.
     *
     * @param mode use null to clear last value.
     */
    internal fun recordActualDrawableColorFilter(
        @ColorRes id: Int = 0,
        mode: PorterDuff.Mode?,
    ) {
        // -1 lets a caller run the setter path without disturbing the existing record.
        if (id == -1) return
        // For example, (colorRes, SRC_ATOP) is stored, while (colorRes, null) or (0, SRC_ATOP)
        // both clear the record.
        colorFilter = if (id == 0 || mode == null) null else (id to mode)
    }

    /**
     * hierarchy.setBackgroundImage(Drawable)
     *
     * @param id  use 0 to clear last value.
     *            use -1 to skip recording.
     *            use other res to log it.
     */
    internal fun recordBackgroundImageRes(id: Int = 0) {
        // Any other value, including 0, replaces the record. With the default of 0, a drawable
        // background makes getBackgroundId return null.
        if (id == -1) return
        backgroundRes = id
    }

    /**
     * hierarchy.setFailureImage(int)
     * hierarchy.setFailureImage(int, ScalingUtils.ScaleType)
     *
     * @param id  use 0 to clear last value.
     *           use -1 to skip recording.
     *           use other res to log it.
     */
    internal fun recordFailureImageRes(id: Int = 0, scale: ScalingUtils.ScaleType?) {
        if (id == -1) return
        // Called with only scale = null, id defaults to 0 and the record is cleared. This is how
        // the drawable setters drop a stale id. The placeholder and retry variants below behave
        // the same way.
        failure = if (id == 0) null else (id to scale)
    }

    /**
     * hierarchy.setPlaceholderImage(int)
     * hierarchy.setPlaceholderImage(int, ScalingUtils.ScaleType)
     *
     * @param id  use 0 to clear last value.
     *            use -1 to skip recording.
     *            use other res to log it.
     */
    internal fun recordPlaceholderImageRes(id: Int = 0, scale: ScalingUtils.ScaleType?) {
        if (id == -1) return
        placeholder = if (id == 0) null else (id to scale)
    }

    /**
     * hierarchy.setRetryImage(int)
     * hierarchy.setRetryImage(int,ScalingUtils.ScaleType)
     *
     * @param id  use 0 to clear last value.
     *            use -1 to skip recording.
     *            use other res to log it.
     */
    internal fun recordRetryImageRes(id: Int = 0, scale: ScalingUtils.ScaleType?) {
        if (id == -1) return
        retry = if (id == 0) null else (id to scale)
    }

    internal fun recordRoundParams(params: RoundingParams?) {
        // Unlike setRoundingParams, a null here keeps the previous record instead of clearing it.
        if (params == null) return
        roundingParams = params
    }

    override fun setActualImageColorFilter(@ColorRes color: Int, mode: PorterDuff.Mode?) {
        // The color resource is recorded first, so a later dayNightRefresh re-resolves it with its
        // new theme.
        recordActualDrawableColorFilter(color, mode)
        draweeHierarchy.setActualImageColorFilter(PorterDuffColorFilter(context.resources.getColor(color), mode))
    }

    override fun setActualImageColorFilterByValue(color: Int, mode: PorterDuff.Mode?) {
        // A literal color has no resource to re-resolve, so the id defaults to 0 and the stored
        // filter is cleared.
        recordActualDrawableColorFilter(mode = null)
        draweeHierarchy.setActualImageColorFilter(PorterDuffColorFilter(color, mode))
    }

    override fun setActualImageScaleType(scaleType: ScaleType) {
        draweeHierarchy.setActualImageScaleType(scaleType.toFresco())
    }

    override fun setBackground(drawable: Drawable?) {
        // Clears the background record, so a theme refresh will not overwrite this drawable with
        // an older resource.
        recordBackgroundImageRes()
        draweeHierarchy.setBackgroundImage(drawable)
    }

    override fun setFadeDuration(durationMs: Int) {
        draweeHierarchy.setFadeDuration(durationMs)
    }

    override fun setFailureImage(drawable: Drawable?) {
        recordFailureImageRes(scale = null)
        draweeHierarchy.setFailureImage(drawable)
    }

    override fun setImage(drawable: Drawable?) {
        draweeHierarchy.setImage(drawable, 1f, true)
    }

    override fun setOverlayImage(drawable: Drawable?) {
        // Recorded before forwarding, so getOverlayImage returns the drawable even if the
        // hierarchy later wraps or replaces it.
        overlayImage = drawable
        draweeHierarchy.setOverlayImage(drawable)
    }

    override fun setPlaceholderImage(drawable: Drawable?) {
        recordPlaceholderImageRes(scale = null)
        draweeHierarchy.setPlaceholderImage(drawable)
    }

    override fun setProgressBarImage(drawable: Drawable?) {
        draweeHierarchy.setProgressBarImage(drawable)
    }

    override fun setRetryImage(drawable: Drawable?) {
        recordRetryImageRes(scale = null)
        draweeHierarchy.setRetryImage(drawable)
    }

    override fun setRoundingParams(params: RoundingParams?) {
        // Recorded before the hierarchy is updated. A null argument clears the record, as it
        // clears the hierarchy's rounding.
        roundingParams = params

        draweeHierarchy.setRoundingParams(params.toFresco())

        // Runs after the hierarchy is updated and receives the original bean, null included.
        callback.setRoundParamsCallback(params)
    }

    internal fun updateHierarchy(hierarchy: GenericDraweeHierarchy) {
        // Must run before any other hierarchy-touching call. Calling it again swaps the target but
        // keeps every record, so a later dayNightRefresh applies them to the new hierarchy.
        draweeHierarchy = hierarchy
    }

    override fun setProgressBarImage(drawable: Drawable?, scaleType: ScaleType) {
        draweeHierarchy.setProgressBarImage(drawable, scaleType.toFresco())
    }

    // 以下均为需要存储的值，覆盖父级方法

    override fun setBackground(id: Int) {
        // An id of -1 is forwarded to the hierarchy but not recorded.
        recordBackgroundImageRes(id)
        draweeHierarchy.setBackgroundImage(ContextCompat.getDrawable(context, id))
    }

    override fun setFailureImage(drawable: Drawable?, scaleType: ScaleType) {
        // The scale type goes to the hierarchy only. The record is cleared because the image is a
        // drawable, so getFailureImageScaleType returns null afterwards.
        recordFailureImageRes(scale = null)
        draweeHierarchy.setFailureImage(drawable, scaleType.toFresco())
    }

    override fun setPlaceholderImage(drawable: Drawable?, scaleType: ScaleType) {
        recordPlaceholderImageRes(scale = null)
        draweeHierarchy.setPlaceholderImage(drawable, scaleType.toFresco())
    }

    override fun setRetryImage(drawable: Drawable?, scaleType: ScaleType) {
        recordRetryImageRes(scale = null)
        draweeHierarchy.setRetryImage(drawable, scaleType.toFresco())
    }

    override fun setFailureImage(id: Int) {
        recordFailureImageRes(id, null)
        draweeHierarchy.setFailureImage(id)
    }

    override fun setPlaceholderImage(id: Int) {
        recordPlaceholderImageRes(id, null)
        draweeHierarchy.setPlaceholderImage(id)
    }

    override fun setRetryImage(id: Int) {
        recordRetryImageRes(id, null)
        draweeHierarchy.setRetryImage(id)
    }

    override fun setFailureImage(id: Int, scaleType: ScaleType) {
        // Converted once so the record and the hierarchy share the same instance; toFresco builds
        // a new ScaleTypeDelegate on each call for types it does not map.
        val fresco = scaleType.toFresco()
        recordFailureImageRes(id, fresco)
        draweeHierarchy.setFailureImage(id, fresco)
    }

    override fun setPlaceholderImage(id: Int, scaleType: ScaleType) {
        val fresco = scaleType.toFresco()
        recordPlaceholderImageRes(id, fresco)
        draweeHierarchy.setPlaceholderImage(id, fresco)
    }

    override fun setRetryImage(id: Int, scaleType: ScaleType) {
        val fresco = scaleType.toFresco()
        recordRetryImageRes(id, fresco)
        draweeHierarchy.setRetryImage(id, fresco)
    }

}

/**
 * Maps the nine built-in Fresco types one to one. A ScaleTypeDelegate yields the bean it wraps,
 * and any other custom Fresco type becomes null.
 */
internal fun ScalingUtils.ScaleType?.fromFresco(): ScaleType? {
    if (this == null) {
        return null
    }

    return when {
        this == ScalingUtils.ScaleType.FIT_XY -> ScaleType.FIT_XY
        this == ScalingUtils.ScaleType.FIT_START -> ScaleType.FIT_START
        this == ScalingUtils.ScaleType.FIT_BOTTOM_START -> ScaleType.FIT_BOTTOM_START
        this == ScalingUtils.ScaleType.FIT_CENTER -> ScaleType.FIT_CENTER
        this == ScalingUtils.ScaleType.FIT_END -> ScaleType.FIT_END
        this == ScalingUtils.ScaleType.CENTER -> ScaleType.CENTER
        this == ScalingUtils.ScaleType.CENTER_INSIDE -> ScaleType.CENTER_INSIDE
        this == ScalingUtils.ScaleType.CENTER_CROP -> ScaleType.CENTER_CROP
        this == ScalingUtils.ScaleType.FOCUS_CROP -> ScaleType.FOCUS_CROP
        this is ScaleTypeDelegate -> this.scaleType
        else -> null
    }
}

@TargetApi(28)
internal fun BiliImageView.configFilterBitmap() {
    // Any exception along the way, including one from the reflective call, is swallowed, and the
    // view is left as it was.
    try {
        val drawable = drawable
        if (drawable != null && drawable is RootDrawable) {
            val current = drawable.current
            if (current != null) {
                // The current drawable may be wrapped; getTargetDrawable unwraps it and yields
                // null unless an ArrayDrawable lies inside.
                val multiDrawable = getTargetDrawable<ArrayDrawable>(current)
                // Child 2 is read only when there are more than 2 layers.
                if (multiDrawable != null && multiDrawable.numberOfLayers > 2) {
                    // The layer at index 2 is unwrapped the same way before its paint is changed.
                    val child = multiDrawable.getDrawable(2)
                    if (child != null) {
                        val layer = getTargetDrawable<Drawable>(child)
                        if (layer != null) {
                            if (layer is BitmapDrawable) {
                                // Turns on bitmap filtering for this layer's paint, so it is
                                // smoothed when drawn scaled.
                                layer.paint.isFilterBitmap = true
                            } else if (layer is RoundedBitmapDrawable) {
                                // getPaint() is package-private in Fresco
                                val paint = RoundedBitmapDrawable::class.java.getDeclaredMethod("getPaint").apply { isAccessible = true }.invoke(layer) as android.graphics.Paint
                                // The reflected Paint is the one the rounded drawable draws with,
                                // so the flag takes effect just as in the BitmapDrawable branch.
                                paint.isFilterBitmap = true
                            }
                        }
                    }
                }
            }
        }

    } catch (ignore: Exception) {
    }
}

// Unwraps nested wrapper drawables and returns the innermost one if it is a [T], else null.
private inline fun <reified T> getTargetDrawable(drawable: Drawable): T? {
    var target: Drawable? = drawable
    // Stops at the first drawable that is not a ForwardingDrawable, or at null. A wrapper around a
    // wrapper around a BitmapDrawable returns that BitmapDrawable.
    while (target is ForwardingDrawable) {
        target = target.drawable
    }
    return target as? T
}

/**
 * The inverse of the Fresco-to-bean mapping above. Types outside the nine listed are wrapped in a
 * ScaleTypeDelegate, so a custom bean survives a round trip through the hierarchy.
 */
internal fun ScaleType?.toFresco(): ScalingUtils.ScaleType? {
    if (this == null) {
        return null
    }

    return when {
        this == ScaleType.FIT_XY -> ScalingUtils.ScaleType.FIT_XY
        this == ScaleType.FIT_START -> ScalingUtils.ScaleType.FIT_START
        this == ScaleType.FIT_BOTTOM_START -> ScalingUtils.ScaleType.FIT_BOTTOM_START
        this == ScaleType.FIT_CENTER -> ScalingUtils.ScaleType.FIT_CENTER
        this == ScaleType.FIT_END -> ScalingUtils.ScaleType.FIT_END
        this == ScaleType.CENTER -> ScalingUtils.ScaleType.CENTER
        this == ScaleType.CENTER_INSIDE -> ScalingUtils.ScaleType.CENTER_INSIDE
        this == ScaleType.CENTER_CROP -> ScalingUtils.ScaleType.CENTER_CROP
        this == ScaleType.FOCUS_CROP -> ScalingUtils.ScaleType.FOCUS_CROP
        else -> return ScaleTypeDelegate(this)
    }
}

/**
 * Builds fresh Fresco params. Corner radii are copied only when present, and padding only when
 * non-negative, so a negative padding leaves Fresco's default.
 */
internal fun com.bilibili.lib.image2.bean.RoundingParams?.toFresco(): FrescoRoundingParams? {
    if (this == null) {
        return null
    }

    return FrescoRoundingParams().also {
        cornersRadii?.let(it::setCornersRadii)

        padding?.takeIf { v -> v >= 0f }?.let(it::setPadding)
        it.roundAsCircle = roundAsCircle
        it.overlayColor = overlayColor
        it.borderWidth = borderWidth
        it.borderColor = borderColor
        it.scaleDownInsideBorders = scaleDownInsideBorders
        // This when has no else branch, so every value of the bean's RoundingMethod needs its own
        // case here.
        it.roundingMethod = when (roundingMethod) {
            RoundingMethod.OVERLAY_COLOR -> FrescoRoundingParams.RoundingMethod.OVERLAY_COLOR
            RoundingMethod.BITMAP_ONLY -> FrescoRoundingParams.RoundingMethod.BITMAP_ONLY
        }
    }
}

/**
 * Copies values back into a new bean with the same guards: radii only when present, padding only
 * when at least 0.
 */
internal fun FrescoRoundingParams?.fromFresco(): com.bilibili.lib.image2.bean.RoundingParams? {
    if (this == null) {
        return null
    }

    return com.bilibili.lib.image2.bean.RoundingParams().let {
        if (cornersRadii != null) {
            it.cornersRadii = cornersRadii
        }
        if (padding >= 0f) {
            it.padding = padding
        }
        it.roundAsCircle = roundAsCircle
        it.overlayColor = overlayColor
        it.borderWidth = borderWidth
        it.borderColor = borderColor
        it.scaleDownInsideBorders = scaleDownInsideBorders
        // A null Fresco method leaves the bean's default untouched. Any method not listed maps to
        // BITMAP_ONLY.
        roundingMethod?.let { rm ->
            it.roundingMethod = when (rm) {
                FrescoRoundingParams.RoundingMethod.OVERLAY_COLOR -> RoundingMethod.OVERLAY_COLOR
                FrescoRoundingParams.RoundingMethod.BITMAP_ONLY -> RoundingMethod.BITMAP_ONLY
                else -> RoundingMethod.BITMAP_ONLY
            }
        }
        it
    }
}

/**
 * Only a SmallImageCacheStrategy selects the small cache; null and every other strategy use the
 * default cache.
 */
internal fun ImageCacheStrategy?.toFresco(): ImageRequest.CacheChoice {
    return if (this is SmallImageCacheStrategy) {
        ImageRequest.CacheChoice.SMALL
    } else {
        ImageRequest.CacheChoice.DEFAULT
    }
}

@SuppressLint("WrongConstant")
internal fun RotationOption?.toFresco(): RotationOptions? {
    if (this == null) {
        return null
    }

    // The checks are ordered. Using image metadata wins over the enabled flag, and forcedAngle is
    // read only when rotation is enabled and metadata is not used.
    return if (this.useImageMetadata()) {
        RotationOptions.autoRotate()
    } else if (!this.rotationEnabled()) {
        RotationOptions.disableRotation()
    } else {
        RotationOptions.forceRotation(forcedAngle)
    }
}
