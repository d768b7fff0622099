/*
 * The configuration's moduleMissingReactor has this type and receives the module name and the
 * route.
 */
package com.bilibili.lib.blrouter

/**
 * Called when a route belongs to a stub module that is not installed; returns the request to follow
 * instead, or null.
 */
fun interface ModuleMissingReactor {
    fun onModuleMissing(name: String, ext: Any?, route: RouteInfo, request: RouteRequest): RouteRequest?
}
