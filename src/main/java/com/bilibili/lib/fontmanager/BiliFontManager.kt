/*
 * Keeps the stored font mode and a registry of mode listeners, and styles TextViews from a
 * BiliFontSize plus a mode. setTextFont styles a view at once and, given auto-update and a
 * lifecycle, registers a listener that restyles it whenever setFontMode is called with
 * notifyChange; ON_DESTROY removes that listener. keyMap links a view's hash code to its listener
 * key, so styling the same view again replaces its listener instead of adding another.
 */
package com.bilibili.lib.fontmanager

import android.os.Build
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.FoundationAlias
import java.util.UUID

object BiliFontManager {

    private const val FONT_SP = "bili_font_sp"
    private const val KEY_FONT_SP_MODE = "key_bili_font_mode"

    /**
     * View hashCode to the listener key registered for that view.
     */
    private var keyMap = HashMap<Int, String>()
    /**
     * Random UUID key to listener; notifyListeners calls every value.
     */
    private var listenerMap = HashMap<String, BiliFontModeListener>()

    @JvmStatic
    fun currentFontMode(): BiliFontMode {
        val sp = FoundationAlias.getFapp().getBLSharedPreferences(FONT_SP, true)
        // A missing value (-1) or any unknown code falls back to NORMAL.
        return when (sp.getInt(KEY_FONT_SP_MODE, -1)) {
            BiliFontMode.LARGE.code -> {
                BiliFontMode.LARGE
            }
            BiliFontMode.XLARGE.code -> {
                BiliFontMode.XLARGE
            }
            else -> {
                BiliFontMode.NORMAL
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setFontMode(
        mode: BiliFontMode,
        notifyChange: Boolean = false
    ) {
        val internalSp = FoundationAlias.getFapp().getBLSharedPreferences(FONT_SP, true)
        internalSp.edit().putInt(KEY_FONT_SP_MODE, mode.code).apply()
        // Without notifyChange the mode is only stored, and views already styled keep their look
        // until styled again.
        if (notifyChange) {
            notifyListeners(mode)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setTextFont(
        textView: TextView,
        size: BiliFontSize,
        lifecycle: Lifecycle? = null,
        fontAutoUpdate: Boolean = false,
        biliBold: Boolean = false
    ) {
        // The first styling passes a null mode; listener restyles pass the newly set mode instead.
        setTextFontInternal(textView, size, null, biliBold)
        if (fontAutoUpdate && lifecycle != null) {
            val tvCode = textView.hashCode()
            // Drops the listener an earlier call left for this view, so repeated calls on one view
            // do not pile up listeners.
            removeListenerForView(tvCode)
            val key = registerListener(object : BiliFontModeListener {
                override fun onChange(mode: BiliFontMode) {
                    setTextFontInternal(textView, size, mode, biliBold)
                }
            })
            keyMap[textView.hashCode()] = key
            // The listener holds the TextView until ON_DESTROY removes it.
            lifecycle.onStateChanged {
                when (it) {
                    Lifecycle.Event.ON_DESTROY -> {
                        unSubscribeFontSize(key)
                        removeListenerForView(tvCode)
                    }
                    else -> {
                        //no ops
                    }
                }
            }
        }
    }

    @JvmStatic
    fun subscribeFontSize(
        lifecycle: Lifecycle,
        listener: BiliFontModeListener
    ): String {
        val key = registerListener(listener)
        lifecycle.onStateChanged {
            when (it) {
                Lifecycle.Event.ON_DESTROY -> {
                    unSubscribeFontSize(key)
                }
                else -> {
                    //no ops
                }
            }
        }
        return key
    }

    @JvmStatic
    fun unSubscribeFontSize(key: String) {
        removeListener(key)
    }

    private fun setTextFontInternal(
        textView: TextView,
        size: BiliFontSize,
        mode: BiliFontMode? = null,
        bold: Boolean
    ) {
        // The appearance is applied first so that the bold typeface, padding and spacing set after
        // it are not replaced by the style.
        textView.setTextAppearanceCompat(size.transferFont(mode))
        val defaultFontInfo = size.transferTextFont(mode)
        if (bold) {
            BiliTextViewCompat.setBold(textView, size.isBold, defaultFontInfo.size)
        }
        // Only the top and bottom padding change, both to the size's padding; left and right are
        // kept.
        textView.setPadding(
            textView.paddingLeft,
            defaultFontInfo.padding,
            textView.paddingRight,
            defaultFontInfo.padding
        )
        textView.includeFontPadding = false//去掉顶部空白处理，控制高度交给外部
        if (Build.VERSION.SDK_INT >= 28) {
            textView.isFallbackLineSpacing = false//actual line height
        }
        textView.setLineSpacing(0f, defaultFontInfo.lineMultiplier)
    }

    private fun registerListener(listener: BiliFontModeListener): String {
        return addListener(listener)
    }

    private fun addListener(listener: BiliFontModeListener): String {
        // Registering the same listener object twice returns an empty key and adds nothing.
        if (listenerMap.containsValue(listener)) return ""
        val key = UUID.randomUUID().toString()
        listenerMap[key] = listener
        return key
    }

    private fun removeListener(key: String) {
        listenerMap.remove(key)
    }

    private fun removeListenerForView(viewId: Int) {
        if (keyMap.containsKey(viewId)) {
            val key = keyMap.get(viewId)!!
            listenerMap.remove(key)
        }
    }

    private fun notifyListeners(mode: BiliFontMode) {
        listenerMap.values.forEach {
            it.onChange(mode)
        }
    }
}
