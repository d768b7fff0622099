/*
 * Switches status bar icons between dark and light using whichever mechanism the device offers,
 * found by reflection. The Activity entry point prefers a setStatusBarDarkIcon method on Activity
 * if one exists. Otherwise it falls back to the Window path. Below API 23 that path sets or clears
 * a bit in Meizu's meizuFlags on the window attributes. From API 23 it toggles
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and makes the status bar transparent through the statusBarColor
 * field. Reflected members are looked up once and cached, and reflection failures are printed and
 * otherwise ignored.
 */
package com.bilibili.lib.ui.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import java.lang.reflect.InvocationTargetException

internal object StatusBarColorUtils {

    /**
     * 通过反射获取 Activity 的 setStatusBarDarkIcon 方法，不存在时为 null
     */
    @delegate:SuppressLint("SoonBlockedPrivateApi", "PrivateApi")
    private val setStatusBarDarkIconMethod by lazy {
        try {
            Activity::class.java.getMethod("setStatusBarDarkIcon", Boolean::class.javaPrimitiveType)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 通过反射获取 WindowManager.LayoutParams 的 statusBarColor 字段，不存在时为 null
     */
    private val statusBarColorField by lazy {
        try {
            WindowManager.LayoutParams::class.java.getField("statusBarColor")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        }
    }

    private fun setStatusBarColor(window: Window, color: Int) {
        val params = window.attributes
        // A null field means this platform has no statusBarColor, so the color is left as it is.
        if (statusBarColorField != null) {
            try {
                val srcColor = statusBarColorField?.getInt(params)
                // The attributes are written back only when the color differs, so an unchanged
                // color does not re-apply them.
                if (srcColor == null || srcColor != color) {
                    statusBarColorField?.set(params, color)
                    window.attributes = params
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 设置状态栏显示为深色图标或者浅色图标，同时变色
     */
    fun setStatusBarDarkIcon(activity: Activity, isDarkIcon: Boolean) {
        // When the Activity method exists, only it is invoked and the Window path is skipped
        // entirely.
        if (setStatusBarDarkIconMethod != null) {
            try {
                setStatusBarDarkIconMethod?.invoke(activity, isDarkIcon)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }

        } else {
            val window = activity.window
            setStatusBarDarkIcon(window, isDarkIcon)
        }
    }

    /**
     * 设置状态栏显示为深色图标或者浅色图标
     */
    fun setStatusBarDarkIcon(window: Window, isDarkIcon: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setMeizuDarkIcon(window.attributes, isDarkIcon)
        } else {
            val decorView = window.decorView
            val vis = decorView.systemUiVisibility
            val newVis = if (isDarkIcon) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            // The decor view is only touched when the light-status-bar bit actually changes.
            if (newVis != vis) {
                decorView.systemUiVisibility = newVis
            }
            // The color is set to transparent on every API 23+ call, whether or not the icon flag
            // changed.
            setStatusBarColor(window, Color.TRANSPARENT)
        }
    }

    /**
     * 通过魅族的 meizuFlags 设置状态栏图标为深色或者浅色
     *
     * @param params android.view.WindowManager.LayoutParams
     * @return 是否修改了 meizuFlags
     */
    private fun setMeizuDarkIcon(params: WindowManager.LayoutParams, isDarkIcon: Boolean): Boolean {
        var result = false
        try {
            val layoutCls = params.javaClass
            // The flag bit is read from a field on the object, so devices without these Meizu
            // fields end in the NoSuchFieldException branch.
            val darkFlag = layoutCls.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            darkFlag.isAccessible = true
            val bit = darkFlag.getInt(params)
            val valueField = layoutCls.getDeclaredField("meizuFlags")
            valueField.isAccessible = true
            val value = valueField.getInt(params)
            // For example, if bit is 0x200 and value is 0x0, dark gives 0x200 and light leaves
            // 0x0; with value 0x200, dark leaves it and light clears it to 0x0.
            val disableValue = if (isDarkIcon) value or bit else value and bit.inv()
            if (value != disableValue) {
                valueField.setInt(params, disableValue)
                result = true
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // True only when meizuFlags was actually rewritten; false on no change or on any failure.
        return result
    }
}
