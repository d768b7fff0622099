/*
 * Stores one pending route together with a label for the activity it was recorded under. The route
 * is taken out once.
 */
package com.bilibili.lib.ui.mixin

import android.app.Activity

class RoutePage {
    private var host: String? = null
    private var routeInfo: IHasRoute.Info? = null

    fun update(activity: Activity?, info: IHasRoute.Info?) {
        host = activity?.toString()
        routeInfo = info
    }

    fun getRouteAndClear(): IHasRoute.Info? {
        // Read then null, so a second call returns null until update runs again.
        val retHolder = routeInfo
        routeInfo = null
        return retHolder
    }

    /**
     * If no host label has been recorded, any activity counts as the same host.
     */
    fun isSameHost(activity: Activity): Boolean {
        val hostTag = host
        return hostTag == null || hostTag == activity.toString()
    }
}
