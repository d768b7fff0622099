/*
 * Reads the BiliImageView XML attributes into a GenericPropertiesBuilder. inflate hands off to
 * buildFromAttributes, which walks only the attributes present in the TypedArray. Images, scale
 * types and timings go straight onto the builder, while corner flags, corner radius and aspect
 * width/height are held in locals. Once the array is recycled, those locals are combined:
 * start/end corner flags are folded into left/right by layout direction, then corner radii and a
 * derived aspect ratio are written. One lazily created RoundingParams is shared by every rounding
 * attribute, and an optional interceptor gets the finished builder last.
 */
package com.bilibili.lib.image2.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.R
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType

/**
 * Inflate a hierarchy from the attributes given.
 */
object GenericPropertiesInflater {
    /**
     * Log tag used when a scale-type attribute holds no recognised integer.
     */
    private const val TAG = "GenericPropertiesInflater"

    /**
     * attrs may be null, for example when the view is built in code; the builder then keeps its
     * defaults before the interceptor runs.
     */
    fun inflate(context: Context,
                attrs: AttributeSet?,
                interceptor: IGenericPropertiesInflaterInterceptor?
    ) = buildFromAttributes(context, attrs, interceptor)

    /**
     * The resource id defaults to 0 when absent, and getCompatDrawable turns 0 or -1 into null, so
     * a missing attribute passes a null drawable to the builder.
     */
    private fun getDrawableAttr(context: Context,
                                secureTypedArray: TypedArray,
                                attrId: Int): Drawable? {
        val resId = secureTypedArray.getResourceId(attrId, 0)
        return getCompatDrawable(context, resId)
    }

    /**
     * Yields the attribute's resource id, or 0 when it is absent or -1, so builder setters only
     * ever see a real id or 0.
     */
    private fun getValidResId(
        secureTypedArray: TypedArray, attrId: Int) =
        secureTypedArray.getResourceId(attrId, 0).takeIf { isValidResId(it) } ?: 0

    /**
     * Every rounding attribute and the final corner radii go through this one instance, so circle,
     * border, padding and radii settings add up on the same object regardless of attribute order.
     */
    private fun getOrCreateRoundingParams(builder: GenericPropertiesBuilder): RoundingParams {
        if (builder.roundingParams == null) {
            builder.roundingParams = RoundingParams()
        }
        return builder.roundingParams!!
    }

    /**
     * The default -2 is what an attribute without an integer value returns; it reaches the else
     * branch, is logged and gives null, while an explicit -1 gives null silently. Integers 0 to 8
     * map in order to the listed types, e.g. 6 gives CENTER_CROP.
     */
    private fun parseScaleType(secureTypedArray: TypedArray, attrId: Int): ScaleType? =
        when (secureTypedArray.getInt(attrId, -2)) {
            -1 -> null
            0 -> ScaleType.FIT_XY
            1 -> ScaleType.FIT_START
            2 -> ScaleType.FIT_CENTER
            3 -> ScaleType.FIT_END
            4 -> ScaleType.CENTER
            5 -> ScaleType.CENTER_INSIDE
            6 -> ScaleType.CENTER_CROP
            7 -> ScaleType.FOCUS_CROP
            8 -> ScaleType.FIT_BOTTOM_START
            else -> {
                ImageLog.e(TAG, "XML attribute not specified for scale type!!!")
                null
            }
        }

    private fun buildFromAttributes(context: Context,
                                    attrs: AttributeSet?,
                                    propertiesInflaterInterceptor: IGenericPropertiesInflaterInterceptor?
    ): GenericPropertiesBuilder {

        val builder = GenericPropertiesBuilder(context)

        // Corner flags default to true, so any corner whose flag is never set is rounded;
        // left/right and start/end flags must all be read before they can be combined, hence
        // locals instead of builder writes.
        var roundAsCircle = false
        var roundedCornerRadius = 0
        var roundTopLeft = true
        var roundTopRight = true
        var roundBottomLeft = true
        var roundBottomRight = true
        var roundTopStart = true
        var roundTopEnd = true
        var roundBottomStart = true
        var roundBottomEnd = true
        // 0 means unset; a ratio is derived from these only when both end up positive.
        var aspectRatioWidth = 0
        var aspectRatioHeight = 0

        if (attrs != null) {
            // The styled array must be recycled exactly once, which the finally block guarantees
            // even if a getter throws.
            val secureTypedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.BiliImageView)
            try {
                // indexCount covers only attributes actually set in XML or a style, so unset
                // attributes leave builder fields and locals at their defaults.
                for (i in 0 until secureTypedArray.indexCount) {
                    val attr = secureTypedArray.getIndex(i)
                    when (attr) {
                        R.styleable.BiliImageView_actualImageScaleType -> {
                            builder.actualImageScaleType = parseScaleType(secureTypedArray, attr)
                        }

                        R.styleable.BiliImageView_placeholderImage -> {
                            builder.placeholderImage(getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_pressedStateOverlayImage -> {
                            builder.pressedStateOverlay(getDrawableAttr(context, secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_progressBarImage -> {
                            builder.progressBarImage(getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_fadeDuration -> {
                            builder.fadeDuration = secureTypedArray.getInt(attr, 0)
                        }

                        R.styleable.BiliImageView_viewAspectRatio -> {
                            // An explicit positive ratio here takes precedence over the
                            // width/height pair, since derivation later only runs while
                            // desiredAspectRatio is <= 0.
                            builder.desiredAspectRatio = secureTypedArray.getFloat(attr, 0f)
                        }

                        // Integer parts of a width:height pair, combined after the loop.
                        R.styleable.BiliImageView_viewAspectRadioWidth->{
                            aspectRatioWidth = secureTypedArray.getInt(attr, 0)
                        }
                        R.styleable.BiliImageView_viewAspectRadioHeight->{
                            aspectRatioHeight = secureTypedArray.getInt(attr, 0)
                        }

                        R.styleable.BiliImageView_placeholderImageScaleType -> {
                            builder.placeholderImageScaleType = parseScaleType(secureTypedArray, attr)
                        }

                        R.styleable.BiliImageView_retryImage -> {
                            builder.retryImage(getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_retryImageScaleType -> {
                            builder.retryImageScaleType = parseScaleType(secureTypedArray, attr)
                        }

                        R.styleable.BiliImageView_failureImage -> {
                            builder.failureImage(getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_failureImageScaleType -> {
                            builder.failureImageScaleType = parseScaleType(secureTypedArray, attr)
                        }

                        R.styleable.BiliImageView_progressBarImageScaleType -> {
                            builder.progressBarImageScaleType = parseScaleType(secureTypedArray, attr)
                        }

                        R.styleable.BiliImageView_progressBarAutoRotateInterval -> {
                            builder.progressBarAutoRotateInterval = secureTypedArray.getInteger(attr, 0)
                        }

                        R.styleable.BiliImageView_backgroundImage -> {
                            builder.background(getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_overlayImage -> {
                            builder.overlay(getDrawableAttr(context, secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_roundAsCircle -> {
                            // Circle mode is written immediately, unlike the corner radius, which
                            // waits for the corner flags.
                            getOrCreateRoundingParams(builder).setRoundAsCircle(secureTypedArray.getBoolean(
                                    attr, roundAsCircle))
                        }

                        R.styleable.BiliImageView_roundedCornerRadius -> {
                            // Dimension is converted to whole pixels; nothing is applied unless
                            // the final value is above 0.
                            roundedCornerRadius = secureTypedArray.getDimensionPixelSize(
                                    attr, roundedCornerRadius)
                        }

                        // Each flag's current value is its default, so reading it never changes an
                        // unset flag.
                        R.styleable.BiliImageView_roundTopLeft -> {
                            roundTopLeft = secureTypedArray.getBoolean(attr, roundTopLeft)
                        }

                        R.styleable.BiliImageView_roundTopRight -> {
                            roundTopRight = secureTypedArray.getBoolean(attr, roundTopRight)
                        }

                        R.styleable.BiliImageView_roundBottomLeft -> {
                            roundBottomLeft = secureTypedArray.getBoolean(attr, roundBottomLeft)
                        }

                        R.styleable.BiliImageView_roundBottomRight -> {
                            roundBottomRight = secureTypedArray.getBoolean(attr, roundBottomRight)
                        }

                        R.styleable.BiliImageView_roundTopStart -> {
                            roundTopStart = secureTypedArray.getBoolean(attr, roundTopStart)
                        }

                        R.styleable.BiliImageView_roundTopEnd -> {
                            roundTopEnd = secureTypedArray.getBoolean(attr, roundTopEnd)
                        }

                        R.styleable.BiliImageView_roundBottomStart -> {
                            roundBottomStart = secureTypedArray.getBoolean(attr, roundBottomStart)
                        }

                        R.styleable.BiliImageView_roundBottomEnd -> {
                            roundBottomEnd = secureTypedArray.getBoolean(attr, roundBottomEnd)
                        }

                        R.styleable.BiliImageView_roundWithOverlayColor -> {
                            // Receives 0 when the attribute is not a valid resource id.
                            getOrCreateRoundingParams(builder)
                                .setOverlayColorId(context, getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_roundingBorderWidth -> {
                            getOrCreateRoundingParams(builder).setBorderWidth(
                                    secureTypedArray.getDimensionPixelSize(attr, 0))
                        }

                        R.styleable.BiliImageView_roundingBorderColor -> {
                            getOrCreateRoundingParams(builder)
                                .setBorderId(context, getValidResId(secureTypedArray, attr))
                        }

                        R.styleable.BiliImageView_roundingBorderPadding -> {
                            getOrCreateRoundingParams(builder).setPadding(
                                    secureTypedArray.getDimensionPixelSize(attr, 0))
                        }

                        else -> {
                            // not supported by the current version. nothing to do.
                        }
                    }
                }
            } finally {
                secureTypedArray.recycle()
            }
        } else {
            // Same values as the declarations above, so a null attrs ends in the same state as an
            // empty attribute set.
            roundTopStart = true
            roundTopEnd = true
            roundBottomStart = true
            roundBottomEnd = true
            roundTopLeft = true
            roundTopRight = true
            roundBottomLeft = true
            roundBottomRight = true
            aspectRatioWidth = 0
            aspectRatioHeight = 0
            roundedCornerRadius = 0
        }

        // Radii are written only for a positive radius, so circle or border settings alone leave
        // corners untouched. A corner is rounded only if both its absolute flag and its relative
        // flag allow it.
        if (roundedCornerRadius > 0) {
            // Layout direction is only read from API 17; below that, start is treated as left.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // In RTL, start is the right edge and end the left, so e.g. roundTopEnd=false
                // clears the top-left corner.
                if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    roundTopLeft = roundTopLeft && roundTopEnd
                    roundTopRight = roundTopRight && roundTopStart
                    roundBottomLeft = roundBottomLeft && roundBottomEnd
                    roundBottomRight = roundBottomRight && roundBottomStart
                } else {
                    roundTopLeft = roundTopLeft && roundTopStart
                    roundTopRight = roundTopRight && roundTopEnd
                    roundBottomLeft = roundBottomLeft && roundBottomStart
                    roundBottomRight = roundBottomRight && roundBottomEnd
                }
            } else {
                roundTopLeft = roundTopLeft && roundTopStart
                roundTopRight = roundTopRight && roundTopEnd
                roundBottomLeft = roundBottomLeft && roundBottomStart
                roundBottomRight = roundBottomRight && roundBottomEnd
            }
            // Radii are given clockwise from top-left. Example: radius 8 with
            // roundBottomStart=false in LTR clears bottom-left, giving (8, 8, 8, 0).
            getOrCreateRoundingParams(builder).setCornersRadii(
                    if (roundTopLeft) roundedCornerRadius else 0,
                    if (roundTopRight) roundedCornerRadius else 0,
                    if (roundBottomRight) roundedCornerRadius else 0,
                    if (roundBottomLeft) roundedCornerRadius else 0)
        }

        // Example: width 16 and height 9 give 16/9 ≈ 1.78; with either part 0 no ratio is set.
        if ((builder.desiredAspectRatio <= 0) && (aspectRatioHeight > 0) && (aspectRatioWidth > 0)){
            builder.desiredAspectRatio = aspectRatioWidth.toFloat() / aspectRatioHeight
        }

        // With no interceptor the builder itself is returned; otherwise the interceptor's result
        // is used.
        return propertiesInflaterInterceptor?.proceed(builder) ?: builder
    }

}
