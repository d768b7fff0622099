/*
 * Builds the Intent for routes shown inside a preference host activity whose class comes from a
 * PreferenceActivityProvider looked up through BLRouter, putting the route's own class name under
 * the fragment extra key; returns null when there is no provider or host class.
 */
package com.bilibili.routeui.launcher

import android.content.Context
import android.content.Intent
import com.bilibili.lib.blrouter.BLRouter
import com.bilibili.lib.blrouter.RouteInfo
import com.bilibili.lib.blrouter.RouteRequest

internal class PreferenceLauncher : AbstractLauncher() {

    override fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent? {
        val provider = BLRouter.get(PreferenceActivityProvider::class.java)
        return provider?.preferenceActivityClass?.let { clazz ->
            val intent = Intent(context, clazz)
            val extras = createExtras(request, info).apply {
                putString("extra:key:fragment", info.clazz.name)
            }
            intent.putExtras(extras)
            // A zero flags value leaves the Intent's default flags alone instead of overwriting
            // them.
            if (request.flags != 0) intent.flags = request.flags
            intent
        }
    }

}
