/*
 * Wraps a holder's drawable in FixedAnimateScaleBoundsDrawable when it is Animatable, optionally
 * starting it first; otherwise returns it unwrapped.
 */
package com.bilibili.lib.image2.bean

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

fun DrawableHolder.toFixedAnimateScaleBoundsDrawable(start: Boolean = false) : Drawable? {
    val animatableDrawable = get() as? Animatable ?: return get()
    if (start) {
        animatableDrawable.start()
    }
    return FixedAnimateScaleBoundsDrawable(this)
}
