/*
 * Records optional Drawable settings and, in applyTo, copies only the ones that were explicitly
 * set onto a drawable; a null drawable is ignored.
 */
package com.bilibili.lib.image2.common

import android.annotation.SuppressLint
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable

class DrawableProperties {

    /**
     * A separate flag is needed because null is itself a valid filter that clears an existing one.
     */
    private var colorFilterSet = false
    private var colorFilter: ColorFilter? = null
    private var alpha = -1
    /**
     * dither and filterBitmap each have three states: -1 for unset, 0 for false and 1 for true.
     */
    private var dither = -1
    private var filterBitmap = -1

    @SuppressLint("Range")
    fun applyTo(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        if (alpha != UNSET) {
            drawable.alpha = alpha
        }
        if (colorFilterSet) {
            drawable.colorFilter = colorFilter
        }
        if (dither != UNSET) {
            drawable.setDither(dither != 0)
        }
        if (filterBitmap != UNSET) {
            drawable.isFilterBitmap = filterBitmap != 0
        }
    }

    /**
     * Passing -1 equals UNSET, so applyTo then leaves the drawable's alpha unchanged.
     */
    fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    fun setColorFilter(colorFilter: ColorFilter?) {
        this.colorFilter = colorFilter
        colorFilterSet = true
    }

    fun setDither(dither: Boolean) {
        this.dither = if (dither) 1 else 0
    }

    fun setFilterBitmap(filterBitmap: Boolean) {
        this.filterBitmap = if (filterBitmap) 1 else 0
    }

    private companion object {
        @Deprecated("")
        private const val UNSET = -1
    }
}
