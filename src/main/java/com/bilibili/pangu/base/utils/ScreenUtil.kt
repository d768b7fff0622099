/*
 * Provides screen and unit helpers: display lookup and rotation, real screen size, width, height
 * and density, and conversions between px, dp and sp. Most helpers take a nullable Context and
 * fall back to Resources.getSystem(), whose metrics describe the device rather than the app's
 * resource configuration. The Int-returning conversions add 0.5 before truncating, which rounds
 * positive values to the nearest whole number.
 */
package com.bilibili.pangu.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.Display
import android.view.WindowManager

fun getDefaultDisplay(context: Context): Display? {
    // From API 30, the context's own display is used; a context not tied to a display (such as the
    // application context) gives null. Earlier versions use the window manager's default display.
    // Returns null if there is no WindowManager.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        try { context.display } catch (e: UnsupportedOperationException) { null }
    } else {
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
    }
}

fun getRotation(context: Context): Int {
    // Returns a Surface.ROTATION_* constant, or 0 (ROTATION_0) when no display is found.
    return getDefaultDisplay(context)?.rotation ?: 0
}

fun getRealSize(context: Context): Point {
    val point = Point()
    // From API 30 the size comes from the current window's bounds, so bounds (0,0,1080,2400) give
    // 1080x2400. Earlier versions ask the display for its real size. A missing WindowManager or
    // display leaves the point at 0,0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val metrics =
            (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.currentWindowMetrics
        metrics?.bounds?.let {
            point.x = it.right - it.left
            point.y = it.bottom - it.top
        }
    } else {
        getDefaultDisplay(context)?.getRealSize(point)
    }
    return point
}

/**
 * 空：optional
 */
fun getScreenWidth(context: Context?): Int {
    // A null context falls back to system resources; the 0 result applies only when displayMetrics
    // is null.
    return (context?.resources ?: Resources.getSystem()).displayMetrics?.widthPixels ?: 0;
}

/**
 * 空：optional
 */
fun getScreenHeight(context: Context?): Int {
    return (context?.resources ?: Resources.getSystem()).displayMetrics?.heightPixels ?: 0;
}

fun getDisplayDensity(context: Context?): Float {
    return (context?.resources ?: Resources.getSystem()).displayMetrics?.density ?: 0f
}

/**
 * At density 2.75, 100px gives 100/2.75+0.5 = 36.86, which truncates to 36.
 */
fun Float.px2dp(context: Context? = null): Int {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this / scale + 0.5f).toInt()
}

/**
 * Same quotient plus 0.5 without truncation, so 100px at density 2.75 gives about 36.86.
 */
fun Float.px2dpF(context: Context? = null): Float {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return this / scale + 0.5f
}

/**
 * Works through Double so any Number type is accepted; 16dp at density 2.75 gives 44+0.5 = 44.5,
 * which truncates to 44.
 */
fun Number.dp2px(context: Context? = null): Int {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this.toDouble() * scale + 0.5f).toInt()
}

fun Number.dp2pxF(context: Context? = null): Float {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this.toDouble() * scale + 0.5f).toFloat()
}

/**
 * Kotlin picks this overload for Int receivers because it is more specific; the arithmetic is done
 * in Float instead of Double.
 */
fun Int.dp2px(context: Context? = null): Int {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

fun Int.dp2pxF(context: Context? = null): Float {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    return (this * scale + 0.5f)
}

/**
 * scaledDensity includes the user's font scale, so 14sp at density 2 and font scale 1.15 gives
 * 14*2.3+0.5 = 32.7, which truncates to 32.
 */
fun Number.sp2px(context: Context? = null): Int {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.scaledDensity
    return (this.toDouble() * scale + 0.5f).toInt()
}

fun Number.sp2pxF(context: Context? = null): Float {
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics.scaledDensity
    return (this.toDouble() * scale + 0.5f).toFloat()
}

fun getScreenWidthDP(context: Context?): Int {
    // scale holds the width in pixels and returns 0 early when metrics are missing; the same
    // context then converts it, so 1080px at density 3 gives 360.
    val scale: Float = (context?.resources ?: Resources.getSystem()).displayMetrics?.widthPixels?.toFloat() ?: return 0
    return scale.px2dp(context)
}

/** Function form of [Number.dp2px]. */
@JvmName("dp2pxOf")
fun dp2px(value: Number, context: Context? = null): Int = value.dp2px(context)

/** Function form of [Number.dp2pxF]. */
@JvmName("dp2pxFOf")
fun dp2pxF(value: Number, context: Context? = null): Float = value.dp2pxF(context)
