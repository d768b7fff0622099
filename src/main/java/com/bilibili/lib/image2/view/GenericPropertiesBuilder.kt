/*
 * Collects display settings for an image view through chainable setters that each return the same
 * builder. The settings are fade duration, aspect ratio, background, and placeholder, retry,
 * failure and progress images with their scale types, plus overlays and rounding. Images are
 * stored as resource ids and turned into drawables by getCompatDrawable on every read of the
 * matching property, so nothing is cached here. resetToDefaults runs at construction and from
 * reset. It restores scale types, fade duration, aspect ratio, overlays, rounding and the
 * auto-rotate interval, but leaves the image resource ids untouched.
 */
package com.bilibili.lib.image2.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import com.bilibili.lib.image2.bean.RoundingParams
import com.bilibili.lib.image2.bean.ScaleType

class GenericPropertiesBuilder(internal val context: Context) {
    internal var fadeDuration = 0
    internal var desiredAspectRatio = 0f
    val background: Drawable?
        get() {
            return resolveDrawable(backgroundId)
        }
    internal var backgroundId = 0
        private set
    internal var overlays: List<Drawable>? = null
        private set
    internal var pressedStateOverlay: Drawable? = null
        private set
    internal var placeholderImageId = 0
        private set
    val placeholderImage: Drawable?
        get() {
            return resolveDrawable(placeholderImageId)
        }
    /**
     * Placeholder, retry, failure and progress images default to CENTER_INSIDE, while the loaded
     * image itself defaults to CENTER_CROP.
     */
    internal var placeholderImageScaleType: ScaleType? = DEFAULT_SCALE_TYPE
    internal var retryImageId = 0
        private set
    val retryImage: Drawable?
        get() {
            return resolveDrawable(retryImageId)
        }
    internal var retryImageScaleType: ScaleType? = DEFAULT_SCALE_TYPE

    internal var failureImageId = 0
        private set
    val failureImage: Drawable?
        get() {
            return resolveDrawable(failureImageId)
        }
    internal var failureImageScaleType: ScaleType? = DEFAULT_SCALE_TYPE

    internal var progressBarImageId = 0
        private set
    val progressBarImage: Drawable?
        get() {
            return resolveDrawable(progressBarImageId)
        }
    internal var progressBarImageScaleType: ScaleType? = DEFAULT_SCALE_TYPE

    internal var actualImageScaleType: ScaleType? = DEFAULT_ACTUAL_IMAGE_SCALE_TYPE
    internal var roundingParams: RoundingParams? = null
    internal var progressBarAutoRotateInterval = 0


    init {
        resetToDefaults();
    }

    private fun resolveDrawable(resourceId: Int): Drawable? {
        return getCompatDrawable(context, resourceId)
    }

    private fun resetToDefaults() {
        fadeDuration = DEFAULT_FADE_DURATION;
        desiredAspectRatio = 0f;
        placeholderImageScaleType = DEFAULT_SCALE_TYPE;
        retryImageScaleType = DEFAULT_SCALE_TYPE;
        failureImageScaleType = DEFAULT_SCALE_TYPE;
        progressBarImageScaleType = DEFAULT_SCALE_TYPE;
        actualImageScaleType = DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
        overlays = null;
        pressedStateOverlay = null;
        roundingParams = null;
        progressBarAutoRotateInterval = 0;
    }

    fun background(backgroundId: Int): GenericPropertiesBuilder {
        this.backgroundId = backgroundId
        return this
    }

    fun failureImage(failureImageId: Int): GenericPropertiesBuilder {
        this.failureImageId = failureImageId
        return this
    }


    /**
     * Replaces any earlier overlays with a one-element list; null clears them.
     */
    fun overlay(drawable: Drawable?): GenericPropertiesBuilder {
        if (drawable == null) {
            this.overlays = null;
        } else {
            this.overlays = listOf(drawable);
        }
        return this;
    }

    fun placeholderImage(placeholderImageId: Int): GenericPropertiesBuilder {
        this.placeholderImageId = placeholderImageId
        return this
    }

    fun pressedStateOverlay(drawable: Drawable?): GenericPropertiesBuilder {
        if (drawable == null) {
            this.pressedStateOverlay = null;
        } else {
            // The drawable is registered only for the pressed state, so the StateListDrawable
            // shows nothing while the view is not pressed.
            val sld = StateListDrawable();
            sld.addState(intArrayOf(android.R.attr.state_pressed), drawable);
            this.pressedStateOverlay = sld;
        }
        return this
    }

    fun progressBarImage(progressBarImageId: Int): GenericPropertiesBuilder {
        this.progressBarImageId = progressBarImageId;
        return this;
    }

    fun reset(): GenericPropertiesBuilder {
        resetToDefaults();
        return this;
    }

    fun retryImage(retryImageId: Int): GenericPropertiesBuilder {
        this.retryImageId = retryImageId;
        return this;
    }

    companion object {
        private val DEFAULT_SCALE_TYPE = ScaleType.CENTER_INSIDE
        private val DEFAULT_ACTUAL_IMAGE_SCALE_TYPE = ScaleType.CENTER_CROP
        /**
         * Becomes fadeDuration at construction and again whenever reset is called.
         */
        private const val DEFAULT_FADE_DURATION = 300
    }

}
