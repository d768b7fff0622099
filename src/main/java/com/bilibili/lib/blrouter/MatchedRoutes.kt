/*
 * Describes the outcome of a route lookup: the matched route info, the originating request, an
 * optional previous match, and go to proceed.
 */
package com.bilibili.lib.blrouter

import android.content.Context
import androidx.fragment.app.Fragment

interface MatchedRoutes {
    val info: List<RouteInfo>
    val request: RouteRequest
    val prev: MatchedRoutes?

    fun go(context: Context? = null, fragment: Fragment? = null, allowRedirect: Boolean = false): RouteResponse
}
