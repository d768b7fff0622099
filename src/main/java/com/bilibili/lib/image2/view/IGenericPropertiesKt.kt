/*
 * Resource-id helpers. A validity check treats 0 and -1 as no resource, and a drawable loader
 * returns null for such ids or a missing resource. When the loader's density option is on, it
 * stamps bitmap drawables with the device density.
 */
@file:JvmName("IGenericPropertiesKt")

package com.bilibili.lib.image2.view

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.content.ContextCompat
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog

fun isValidResId(resId: Int): Boolean = (resId != 0) && (resId != -1)

val Int.isValidResId: Boolean
    /**
     * Explicit JVM name keeps this getter from clashing with the top-level function of the same
     * signature.
     */
    @JvmName("isValidResIdExt") get() = isValidResId(this)

/**
 * NotFoundException from either loading path is logged and turned into null.
 */
fun getCompatDrawable(context: Context, resId: Int?) = try {
    if (resId == null || !isValidResId(resId)) {
        null
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ContextCompat.getDrawable(context, resId)
        } else context.resources.getDrawable(resId)
    }?.also {
        /**
         * 将位图的密度设为设备密度，避免系统按密度对占位图进行缩放。
         * */
        if (BiliImageLoader.isEnablePlaceholderOptimizeDensity() &&  it is BitmapDrawable) {
            // With the bitmap density equal to the display density, the placeholder draws at its
            // pixel size without density scaling.
            val targetDensity = context.resources.displayMetrics.densityDpi
            if(it.bitmap == null || targetDensity != it.bitmap.density){
                it.bitmap?.density = targetDensity
            }
        }
    }
} catch (e: Resources.NotFoundException) {
    ImageLog.e("IGenericProperties", "getResource failed: ${e.message}")
    null
}
