/*
 * A Scroller that always scrolls for one fixed duration. Both startScroll overloads call the
 * five-argument base method with the constructor's duration, so any duration the caller passes is
 * ignored.
 */
package com.bilibili.pangu.base.ui

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class DurationCustomScroller @JvmOverloads constructor(
    context: Context,
    interpolator: android.view.animation.Interpolator? = null,
    flywheel: Boolean = context.applicationInfo.targetSdkVersion >= 11,
    private val duration: Int
) : Scroller(context, interpolator, flywheel) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
