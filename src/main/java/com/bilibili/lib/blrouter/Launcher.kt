/*
 * Base for per-route launchers; by default it creates no Intent and refuses to launch.
 */
package com.bilibili.lib.blrouter

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * A route's own way to open its target: either an Intent, or, when createIntent gives none, launch.
 * The Launcher class itself stands for "use the global launcher".
 */
abstract class Launcher : IntentCreator {
    override fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent? = null

    /**
     * The default answers UNSUPPORTED, naming this launcher and the target class, so a subclass
     * that gives no Intent overrides this to open anything.
     */
    open fun launch(context: Context?, fragment: Fragment?, request: RouteRequest, info: RouteInfo): RouteResponse =
        RouteResponse(RouteResponse.Code.UNSUPPORTED, request, "$this can't launch ${info.clazz}.")
}
