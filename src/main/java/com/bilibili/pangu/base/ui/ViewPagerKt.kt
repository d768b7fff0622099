/*
 * Changes the length of a ViewPager's page-change animation by replacing its private scroller
 * through reflection.
 */
package com.bilibili.pangu.base.ui

import androidx.viewpager.widget.ViewPager

/**
 * Gives every page change of [viewPager] the scroll duration [duration] in ms, by putting a
 * DurationCustomScroller in the pager's private scroller field.
 */
fun setScrollingDuration(viewPager: ViewPager, duration: Int) {
    try {
        val field = ViewPager::class.java.getDeclaredField("mScroller")
        field.isAccessible = true
        field.set(viewPager, DurationCustomScroller(viewPager.context, SCROLL_INTERPOLATOR, duration = duration))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private val SCROLL_INTERPOLATOR = android.view.animation.DecelerateInterpolator()
