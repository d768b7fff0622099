package com.bilibili.lib.image2.fresco

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bilibili.lib.image2.bean.ImageCacheStrategy
import com.bilibili.lib.image2.bean.RotationOption
import com.bilibili.lib.image2.bean.ScaleType
import com.bilibili.lib.image2.bean.RoundingParams.RoundingMethod
import com.bilibili.lib.image2.common.SmallImageCacheStrategy
import com.bilibili.lib.image2.fresco.delegate.ScaleTypeDelegate
import com.bilibili.lib.image2.view.BiliImageView
import com.facebook.drawee.drawable.f_2
import com.facebook.drawee.drawable.g_2
import com.facebook.drawee.drawable.k_2
import com.facebook.drawee.drawable.l_2
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.generic.RootDrawable
import com.facebook.imagepipeline.request.ImageRequest
import l3.RotationOptions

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
        // Custom scale types reach Fresco wrapped in a ScaleTypeDelegate by toFresco, so
        // unwrapping here returns the caller's original instance.
        this is ScaleTypeDelegate -> this.scaleType
        else -> null
    }
}

@TargetApi(28)
internal fun BiliImageView.configFilterBitmap() {
    // Every exception is swallowed, so a drawable tree of an unexpected shape leaves bitmap
    // filtering unchanged instead of failing the view.
    try {
        val drawable = drawable
        if (drawable != null && drawable is RootDrawable) {
            val current = drawable.current
            if (current != null) {
                val multiDrawable = getTargetDrawable<f_2>(current)
                // Child 2 is read only when d() is greater than 2.
                if (multiDrawable != null && multiDrawable.d() > 2) {
                    val child = multiDrawable.b(2)
                    if (child != null) {
                        val layer = getTargetDrawable<Drawable>(child)
                        if (layer != null) {
                            if (layer is BitmapDrawable) {
                                // Filtering smooths the bitmap when it is drawn scaled.
                                layer.paint.isFilterBitmap = true
                            } else if (layer is k_2) {
                                val paint = l_2.a(layer)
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
    while (target is g_2) {
        target = target.drawable
    }
    return target as? T
}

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

internal fun com.bilibili.lib.image2.bean.RoundingParams?.toFresco(): RoundingParams? {
    if (this == null) {
        return null
    }

    return RoundingParams().also {
        cornersRadii?.let(it::setCornersRadii)

        // A null or negative padding is skipped, leaving Fresco's default padding in place.
        padding?.takeIf { v -> v >= 0f }?.let(it::setPadding)
        it.roundAsCircle = roundAsCircle
        it.overlayColor = overlayColor
        it.borderWidth = borderWidth
        it.borderColor = borderColor
        it.scaleDownInsideBorders = scaleDownInsideBorders
        // This when covers every constant of the bean enum, so adding one there will not compile
        // until it is mapped here.
        it.roundingMethod = when (roundingMethod) {
            RoundingMethod.OVERLAY_COLOR -> RoundingParams.RoundingMethod.OVERLAY_COLOR
            RoundingMethod.BITMAP_ONLY -> RoundingParams.RoundingMethod.BITMAP_ONLY
        }
    }
}

internal fun RoundingParams?.fromFresco(): com.bilibili.lib.image2.bean.RoundingParams? {
    if (this == null) {
        return null
    }

    return com.bilibili.lib.image2.bean.RoundingParams().let {
        if (cornersRadii != null) {
            it.cornersRadii = cornersRadii
        }
        // A negative padding is not copied, so the bean keeps its own default.
        if (padding >= 0f) {
            it.padding = padding
        }
        it.roundAsCircle = roundAsCircle
        it.overlayColor = overlayColor
        it.borderWidth = borderWidth
        it.borderColor = borderColor
        it.scaleDownInsideBorders = scaleDownInsideBorders
        // A null method leaves the bean's default, and any Fresco method without a counterpart
        // becomes BITMAP_ONLY.
        roundingMethod?.let { rm ->
            it.roundingMethod = when (rm) {
                RoundingParams.RoundingMethod.OVERLAY_COLOR -> RoundingMethod.OVERLAY_COLOR
                RoundingParams.RoundingMethod.BITMAP_ONLY -> RoundingMethod.BITMAP_ONLY
                else -> RoundingMethod.BITMAP_ONLY
            }
        }
        it
    }
}

internal fun ImageCacheStrategy?.toFresco(): ImageRequest.CacheChoice {
    // Null and every strategy other than SmallImageCacheStrategy fall back to the default cache.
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

    // Metadata rotation takes precedence, so forcedAngle is used only when metadata is ignored and
    // rotation is enabled.
    return if (this.useImageMetadata()) {
        RotationOptions.autoRotate()
    } else if (!this.rotationEnabled()) {
        RotationOptions.disableRotation()
    } else {
        RotationOptions.forceRotation(forcedAngle)
    }
}
