/*
 * Gives Activities an IHasRoute whose info prefers the route of the fragment now shown over the
 * activity's own route.
 */
package com.bilibili.lib.ui.mixin

import android.app.Activity

import com.bilibili.lib.spy.api.Mixin

@Mixin(inSelf = false, interfaces = [IHasRoute::class], target = Activity::class)
abstract class MixinRouteActivity: Activity(), IHasRoute {
    final override var curShownFragmentInfo: IHasRoute.Info = STUB
    /**
     * getRouteInfo is called once, on first read of info.
     */
    private val selfRoute by lazy { getRouteInfo(this) }
    /**
     * If curShownFragmentInfo has an empty targetUrl, as "", selfRoute is returned.
     */
    final override val info: IHasRoute.Info
        get() = if (curShownFragmentInfo.targetUrl.isNotEmpty()) curShownFragmentInfo else selfRoute
}
