package com.bilibili.lib.image2.view

import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bilibili.lib.image2.bean.BiliAnimatable
import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType

/**
 * Runtime access to the image layers of a view: placeholder, failure, retry, progress bar,
 * background and overlay. It also covers the view's fade and rounding.
 */
interface IGenericProperties {

    /** Sets an overlay image. */
    var overlayImage: Drawable?

    var actualImageScaleType: ScaleType

    /**
     * Copies the current bounds of the actual image into the given RectF.
     *
     * @param outBounds rectangle to copy bounds into
     */
    fun getActualImageBounds(outBounds: RectF)

    fun setPlaceholderImage(drawable: Drawable)

    /**
     * Resource-id overloads take drawable resources. The XML inflater passes 0 for missing or
     * invalid ids.
     */
    fun setPlaceholderImage(@DrawableRes resId: Int)

    fun setPlaceholderImage(drawable: Drawable, scaleType: ScaleType)

    fun setPlaceholderImage(@DrawableRes drawableId: Int, scaleType: ScaleType)

    fun setFailureImage(drawable: Drawable)

    fun setFailureImage(@DrawableRes resId: Int)

    fun setFailureImage(drawable: Drawable, scaleType: ScaleType)

    fun setFailureImage(@DrawableRes drawableId: Int, scaleType: ScaleType)

    fun setRetryImage(drawable: Drawable)

    fun setRetryImage(@DrawableRes resId: Int)

    fun setRetryImage(drawable: Drawable, scaleType: ScaleType)

    fun setRetryImage(@DrawableRes drawableId: Int, scaleType: ScaleType)

    /**
     * The progress bar has only Drawable overloads here, with no resource-id form.
     */
    fun setProgressBarImage(drawable: Drawable)

    fun setProgressBarImage(drawable: Drawable, scaleType: ScaleType)

    /**
     * Sets a background drawable.
     * @param background the drawable to use
     */
    fun setBackground(background: Drawable)

    fun setBackground(@DrawableRes backgroundId: Int)

    fun setImage(drawable: Drawable)

    /*
     * Sets a custom color filter for the actual image. This allows you to change the colors of the image.
     */
    fun setActualImageColorFilter(@ColorRes id: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP)
    /*
   * Sets a custom color filter for the actual image. This allows you to change the colors of the image.
   */
    fun setActualImageColorFilterByValue(@ColorInt colorInt: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP)

    val placeholderImageId: Int?
    val failureImageId: Int?
    val backgroundId: Int?
    val retryImageId: Int?


    val placeholderImageScaleType: ScaleType
    val failureImageScaleType: ScaleType
    val retryImageScaleType: ScaleType

    val animatable: BiliAnimatable?

    var fadeDuration: Int

    /**
     * Null means no rounding. The XML inflater leaves it null unless some rounding attribute or a
     * positive corner radius was given.
     */
    var roundingParams: RoundingParams?
}
