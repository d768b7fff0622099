/*
 * Picks one status bar implementation on first use by checking, in this order, MIUI V6 to V8,
 * Meizu, Android M or later, then OPPO Lollipop-to-M, and falls back to a default. Both set
 * overloads are routed to the chosen instance.
 */
package com.bilibili.lib.ui.util

import android.app.Activity
import android.view.Window

class StatusBarModeUtil {
    companion object {

        private val real by lazy {
            when {
                isMiui6to8() -> MIUIStatusBarMode()
                isMeizu() -> MeizuStatusBarMode()
                isAndroidMAndLater() -> AndroidMStatusBarMode()
                isOppoL2M() -> OppoStatusBarMode()
                else -> DefaultStatusBarMode()
            }
        }

        private val statusBarMode: IStatusBarMode
            get() = real

        /**
         * Uses the same checks as the selection, minus the default, so it is false only when the
         * selection falls through to DefaultStatusBarMode.
         */
        @JvmStatic
        val isStatusBarModeAvailable: Boolean
            get() = isMiui6to8() || isAndroidMAndLater()
                    || isOppoL2M() || isMeizu()

        @JvmStatic
        fun set(window: Window, darkIcon: Boolean) {
            statusBarMode.setStatusBarMode(window, darkIcon)
        }

        @JvmStatic
        fun set(activity: Activity, darkIcon: Boolean) {
            statusBarMode.setStatusBarMode(activity, darkIcon)
        }
    }
}
