/*
 * Base activity whose subclasses control window chrome through overridable string switches and an
 * optional background colour. onCreate paints the content background, onAttachedToWindow applies
 * the cutout mode, and onPostCreate styles the status bar from the current Garb, subscribes to
 * GarbWatcher and, on API 26 and above, sets navigation bar icons and colour. Each skin change
 * re-runs only the status bar styling through onSkinChange until onDestroy unsubscribes.
 */
package com.bilibili.lib.ui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import theme.ThemeAttrs
import com.bilibili.lib.basecomponent.R
import com.bilibili.lib.ui.garb.Garb
import com.bilibili.lib.ui.garb.GarbManager
import com.bilibili.lib.ui.garb.GarbWatcher
import com.bilibili.lib.ui.helper.NotchCompat
import com.bilibili.lib.ui.util.MultipleThemeUtils
import com.bilibili.lib.ui.util.StatusBarCompat
import com.bilibili.magicasakura.utils.ThemeUtils

abstract class BaseContainerActivity : BaseAppCompatActivity(), GarbWatcher.Observer {

    /**
     * Returning "1" makes applyStatusBarStyle go fullscreen with a translucent status bar, and any
     * other value falls through to the immersive check.
     */
    open fun getStatusBarVisible(): String {
        return "0"
    }

    /**
     * Checked only when getStatusBarVisible is not "1"; "1" selects the transparent immersive
     * status bar.
     */
    open fun getStatusBarImmersive(): String {
        return "0"
    }

    /**
     * "1" makes the display cutout immersive, "2" blocks it.
     */
    open fun getCutoutMode(): String {
        return "0"
    }

    @ColorInt
    open fun getBackgroundColor(): Int? {
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each mode acts only when the window reports a cutout, and values other than "1" or "2"
        // do nothing.
        when (getCutoutMode()) {
            "1" -> {
                if (NotchCompat.hasDisplayCutout(window)) {
                    NotchCompat.immersiveDisplayCutout(window)
                }
            }
            "2" -> {
                if (NotchCompat.hasDisplayCutout(window)) {
                    NotchCompat.blockDisplayCutout(window)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bgColor = getBackgroundColor()
        bgColor?.let {
            val content = findViewById<ViewGroup>(android.R.id.content)
            content.setBackgroundColor(it)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        applyStatusBarStyle(GarbManager.getCurGarb())
        GarbWatcher.subscribe(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var currentSystemUIVisibility =
                window.decorView.systemUiVisibility
            currentSystemUIVisibility = if (MultipleThemeUtils.isNightTheme(this)) {
                // Night theme clears bit 16 and other themes set it, keeping every other
                // visibility flag as it was read.
                currentSystemUIVisibility and 16.inv()
            } else {
                currentSystemUIVisibility or 16
            }
            window.decorView.systemUiVisibility = currentSystemUIVisibility
            window.navigationBarColor = ContextCompat.getColor(this, com.bilibili.lib.theme.R.color.Wh0)
        }
    }

    private fun applyStatusBarStyle(garb: Garb) {
        // Branches are exclusive and tried in this order, so a "1" from getStatusBarVisible wins
        // over the immersive setting and both skip the garb colour.
        when {
            getStatusBarVisible() == "1" -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            getStatusBarImmersive() == "1" -> {
                applyImmersiveStatusBar()
            }
            else -> {
                val color = this.getStatusBarColor(garb)
                applyStatusBarColor(color)
                val mode = this.getStatusBarMode(garb)
                applyStatusBarMode(mode)
            }
        }
    }

    open fun getStatusBarColor(garb: Garb): Int {
        // Pure garbs take the theme's statusBarColor attribute; other garbs use their secondary
        // page colour.
        return if (garb.isPure()) {
            ThemeUtils.getThemeAttrColor(this, ThemeAttrs.statusBarColor)
        } else {
            garb.getSecondaryPageColor()
        }
    }

    /**
     * @see [StatusBarCompat.setStatusBarDarkMode]
     * @see [StatusBarCompat.setStatusBarLightMode]
     */
    open fun getStatusBarMode(garb: Garb): String {
        // A pure garb on a white theme gives "0" and on any other theme gives "1"; a non-pure garb
        // gives "1" unless it reports dark mode, in which case it gives "0".
        return if (if (garb.isPure())
                !MultipleThemeUtils.isWhiteTheme(this)
            else
                !garb.isDarkMode())
            "1"
        else
            "0"
    }

    private fun applyStatusBarColor(@ColorInt color: Int) {
        this.applyStatusBarColorCompat(this, color)
    }

    private fun applyStatusBarMode(mode: String) {
        // "0" selects dark mode and "1" light mode; any other value leaves the status bar as it
        // is.
        if (mode == "0") {
            StatusBarCompat.setStatusBarDarkMode(window)
        }
        if (mode == "1") {
            StatusBarCompat.setStatusBarLightMode(window)
        }
    }

    private fun applyImmersiveStatusBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            val window = this.window
            // Clearing the translucent flag and drawing system bar backgrounds lets the
            // transparent statusBarColor take effect, while the layout flags let content extend
            // under the status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val ui = window.decorView.systemUiVisibility
            val newUI = ui or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = newUI
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun applyStatusBarColorCompat(activity: Activity, @ColorInt color: Int) {
        // Below KitKat the method returns without changing the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the status bar is made translucent and a view of status bar height, reused
            // by its id when already present, is coloured behind it in the decor view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorViewGroup = window.decorView as ViewGroup
            val statusBarView = decorViewGroup.findViewById<View>(R.id.bili_status_bar_view)
            var tmpStatusView = statusBarView
            if (statusBarView == null) {
                tmpStatusView = View(decorViewGroup.context)
                tmpStatusView.id = R.id.bili_status_bar_view
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        StatusBarCompat.getStatusBarHeight(decorViewGroup.context)
                )
                decorViewGroup.addView(tmpStatusView, layoutParams)
            }
            tmpStatusView.setBackgroundColor(color)
            val contentFram = activity.window.decorView
                    .findViewById<ViewGroup>(android.R.id.content)
            val localView = contentFram.getChildAt(0)
            // The first content child fits system windows, so it is padded below the status bar
            // instead of drawn under the coloured view.
            localView?.fitsSystemWindows = true
        }
    }

    override fun onSkinChange(garb: Garb) {
        // Only the status bar is restyled with the new garb; cutout, background and navigation bar
        // settings stay as set during creation.
        this.applyStatusBarStyle(garb)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the subscribe in onPostCreate, so the watcher stops calling this activity once
        // it is destroyed.
        GarbWatcher.unSubscribe(this)
    }
}
