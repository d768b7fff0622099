/*
 * Window helpers that set system-UI flags on the decor view, and shift or pad views by the system
 * bar heights. The transparent-bar calls only add layout flags and leave the others set; the
 * colour calls set or clear one light-bar flag. Bar heights come from the platform's dimen
 * resources and are 0 when a resource is not found, so the margin and padding helpers then change
 * nothing.
 */
package com.bilibili.pangu.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Draws content behind the transparent system bars and moves views clear of them.
 */
object Bar {

    fun transparentStatusBar(window: Window) {
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the insets
        // the same whether bars show or hide.
        addUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    fun transparentNavigationBar(window: Window) {
        window.navigationBarColor = Color.TRANSPARENT
        addUiFlags(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    /** [white] true: light text and icons on a dark bar, false: dark ones. */
    fun setStatusBarTextColor(window: Window, white: Boolean) =
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !white)

    /** [white] true: light buttons on a dark bar, false: dark ones. */
    fun setNavigationBarBtnColor(window: Window, white: Boolean) =
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !white)

    fun getStatusBarHeight(context: Context): Int = systemDimen(context, "status_bar_height")

    fun getNavigationBarHeight(context: Context): Int = systemDimen(context, "navigation_bar_height")

    /**
     * Adds to the margin already there, so calling twice on one view shifts it by twice the bar
     * height. Null views, and views whose params are not MarginLayoutParams, are skipped.
     */
    fun fixStatusBarMargin(vararg views: View?) = views.forEach { v ->
        (v?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.topMargin += getStatusBarHeight(v.context); v.layoutParams = it }
    }

    fun fixNavBarMargin(vararg views: View?) = views.forEach { v ->
        (v?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.bottomMargin += getNavigationBarHeight(v.context); v.layoutParams = it }
    }

    /**
     * Adds to the existing padding, so repeated calls accumulate.
     */
    fun paddingByStatusBar(vararg views: View?) = views.forEach { v ->
        v?.setPadding(v.paddingLeft, v.paddingTop + getStatusBarHeight(v.context), v.paddingRight, v.paddingBottom)
    }

    fun paddingByNavBar(vararg views: View?) = views.forEach { v ->
        v?.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom + getNavigationBarHeight(v.context))
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        // getIdentifier answers 0 for a name it cannot find.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    private fun addUiFlags(window: Window, flags: Int) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or flags
    }

    private fun setUiFlag(window: Window, flag: Int, on: Boolean) {
        val old = window.decorView.systemUiVisibility
        // and with flag.inv() clears only that bit and keeps every other flag.
        window.decorView.systemUiVisibility = if (on) old or flag else old and flag.inv()
    }
}
