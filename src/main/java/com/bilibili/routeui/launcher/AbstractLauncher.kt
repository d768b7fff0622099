package com.bilibili.routeui.launcher

import android.os.Bundle
import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.RouteInfo
import com.bilibili.lib.blrouter.RouteRequest

/**
 * Base of the launchers here; they build their intents with the extras below.
 */
internal abstract class AbstractLauncher : Launcher()

internal fun createExtras(request: RouteRequest, info: RouteInfo): Bundle =
    request.extras.toBundle().apply {
        val entries = info.pathVariable.entries
        for (entry in entries) {
            val key = entry.key
            val value = entry.value
            // Request extras win over path variables, and a variable still holding its own
            // placeholder is skipped (key "id", value ":id").
            if (!containsKey(key) && !isPlaceholderValue(key, value)) {
                putString(key, value)
            }
        }
        // Props always go in as one nested bundle; forward is added only when non-null.
        putBundle("blrouter.props", request.props.toBundle())
        request.forward?.let { forward ->
            putParcelable("blrouter.forward", forward)
        }
    }

internal fun createExtrasForFragment(request: RouteRequest, info: RouteInfo): Bundle =
    createExtras(request, info).apply {
        putString("blrouter.pureurl", request.pureUri.toString())
    }

// A path variable whose value is still the unresolved ":key" placeholder.
private fun isPlaceholderValue(key: String, value: String) =
    value.startsWith(":") && value.length > 1 && value.substring(1) == key
