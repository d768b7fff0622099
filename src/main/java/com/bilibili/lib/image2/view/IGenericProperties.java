/*
 * Each layer takes a Drawable or a resource id, optionally with its own ScaleType. The getters
 * report the ids and scale types that were set.
 */
package com.bilibili.lib.image2.view;

import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.bilibili.lib.image2.bean.BiliAnimatable;
import com.bilibili.lib.image2.bean.RoundingParams;
import com.bilibili.lib.image2.bean.ScaleType;

/**
 * Runtime access to the image layers of a view: placeholder, failure, retry, progress bar,
 * background and overlay. It also covers the view's fade and rounding.
 */
public interface IGenericProperties {

    /** Sets an overlay image. */
    Drawable getOverlayImage();

    void setOverlayImage(Drawable drawable);

    ScaleType getActualImageScaleType();

    void setActualImageScaleType(ScaleType scaleType);

    /**
     * Writes into the caller's RectF instead of returning a new one.
     */
    void getActualImageBounds(RectF outBounds);

    void setPlaceholderImage(Drawable drawable);

    void setPlaceholderImage(@DrawableRes int resId);

    /**
     * The ScaleType overloads set this layer's scale type apart from the actual image's, which
     * setActualImageScaleType controls.
     */
    void setPlaceholderImage(Drawable drawable, ScaleType scaleType);

    void setPlaceholderImage(@DrawableRes int drawableId, ScaleType scaleType);

    void setFailureImage(Drawable drawable);

    void setFailureImage(@DrawableRes int resId);

    void setFailureImage(Drawable drawable, ScaleType scaleType);

    void setFailureImage(@DrawableRes int drawableId, ScaleType scaleType);

    void setRetryImage(Drawable drawable);

    void setRetryImage(@DrawableRes int resId);

    void setRetryImage(Drawable drawable, ScaleType scaleType);

    void setRetryImage(@DrawableRes int drawableId, ScaleType scaleType);

    void setProgressBarImage(Drawable drawable);

    void setProgressBarImage(Drawable drawable, ScaleType scaleType);

    void setBackground(Drawable background);

    void setBackground(@DrawableRes int backgroundId);

    void setImage(Drawable drawable);

    /** Tints the image with a colour resource. */
    void setActualImageColorFilter(@ColorRes int id, PorterDuff.Mode mode);

    /**
     * Takes an already resolved colour, where setActualImageColorFilter takes a resource id.
     */
    void setActualImageColorFilterByValue(@ColorInt int colorInt, PorterDuff.Mode mode);

    /**
     * Integer rather than int, so an implementation can report no resource id.
     */
    Integer getPlaceholderImageId();

    Integer getFailureImageId();

    Integer getBackgroundId();

    Integer getRetryImageId();

    ScaleType getPlaceholderImageScaleType();

    ScaleType getFailureImageScaleType();

    ScaleType getRetryImageScaleType();

    /**
     * Frame control for an animated image, through BiliAnimatable.
     */
    BiliAnimatable getAnimatable();

    int getFadeDuration();

    void setFadeDuration(int durationMs);

    RoundingParams getRoundingParams();

    void setRoundingParams(RoundingParams params);
}
