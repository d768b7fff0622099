/*
 * Small TextView and Lifecycle extensions used by the font manager: an observer helper that ends
 * at ON_DESTROY, a Kotlin entry point to setTextFont, and a text-appearance call that works across
 * API levels.
 */
package com.bilibili.lib.fontmanager

import android.os.Build
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import tv.danmaku.android.log.BLog

internal val BiliFontSize.isBold: Boolean
    get() {
        return this.bold
    }

/**
 * Runs action for every lifecycle event, logging each one, and removes its own observer after
 * ON_DESTROY so it does not outlive the owner.
 */
fun Lifecycle.onStateChanged(action: Lifecycle.Event.() -> Unit) {
    val lifecycle = this
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            BLog.d("BiliFont", "Lifecycle.Event :: $event")
            action.invoke(event)
            if (event == Lifecycle.Event.ON_DESTROY) lifecycle.removeObserver(this)
        }
    })
}

@JvmOverloads
fun TextView.setBiliFont(
    size: BiliFontSize,
    lifecycle: Lifecycle? = null,
    fontAutoUpdate: Boolean = false,
    bold: Boolean = false
) {
    BiliFontManager.setTextFont(this, size, lifecycle, fontAutoUpdate, bold)
}

@Suppress("DEPRECATION")
internal fun TextView.setTextAppearanceCompat(@StyleRes appearanceId: Int) {
    // API 23 added setTextAppearance without a Context; older versions need the deprecated
    // two-argument form.
    if (Build.VERSION.SDK_INT >= 23) {
        setTextAppearance(appearanceId)
    } else {
        setTextAppearance(context, appearanceId)
    }
}
