/*
 * Callbacks around one call's interceptors, launch and sub-requests; Factory makes a listener for
 * each call.
 */
package com.bilibili.lib.blrouter

/**
 * Events of one call; every method does nothing by default.
 */
interface RouteListener {
    fun onLocalInterceptorStart(call: RouteCall, route: RouteInfo) {}
    fun onLocalInterceptorEnd(call: RouteCall) {}
    fun onLaunchStart(call: RouteCall, multiple: Boolean) {}
    fun onLaunchEnd(call: RouteCall, response: RouteResponse) {}
    fun onSubRequestStart(call: RouteCall, request: RouteRequest) {}
    fun onSubRequestEnd(call: RouteCall, response: RouteResponse) {}

    fun interface Factory {
        fun create(call: RouteCall): RouteListener
    }

    /**
     * The companion is itself a listener, so NONE ignores every event.
     */
    companion object NONE : RouteListener
}
