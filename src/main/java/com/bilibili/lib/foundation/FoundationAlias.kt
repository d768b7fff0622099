/*
 * Top-level shortcuts that look up Foundation.instance() on every read, so each one throws until
 * Foundation.init has run.
 */
package com.bilibili.lib.foundation

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

val fapp: Application
    get() = Foundation.instance().app

val fsp: SharedPreferences
    get() = Foundation.instance().sp

val fconfig: Foundation.Configuration
    get() = Foundation.instance().config

val fapps: Apps
    get() = Foundation.instance().apps

val fdevices: Devices
    get() = Foundation.instance().devices

/**
 * The cast is checked against the reified T, so asking for the wrong service type fails at the
 * call site.
 */
inline fun <reified T> Context.getService(name: String): T {
    return getSystemService(name) as T
}

/**
 * The same accessors under the name callers use, FoundationAlias.getFapp() / FoundationAlias.fapps, from Java and
 * Kotlin alike.
 */
object FoundationAlias {
    @JvmStatic
    fun getFapp(): Application = fapp

    @JvmStatic
    val fapps: Apps
        get() = Foundation.instance().apps
}
