/*
 * Forwards the class, interceptors, module and ordinaler to the wrapped routes on every read. It
 * adds only the rule and the path variables taken from the match.
 */
package com.bilibili.lib.blrouter.internal.routes

import com.bilibili.lib.blrouter.Module
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.internal.IRoutes
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo

/**
 * The routes found under a match rule, with the path variables of the match.
 */
internal class RealRouteInfo(
    private val routeRule: String,
    private val routes: IRoutes,
    override val pathVariable: Map<String, String>,
    ext: Any?
) : InternalRouteInfo {
    override fun getRoutes() = routes

    override fun getOrdinaler() = routes.ordinaler

    override val clazz: Class<*>
        get() = routes.clazz

    override val interceptors: Array<Class<out RouteInterceptor>>
        get() = routes.interceptors

    override val module: Module
        get() = routes.module

    override fun toString() = "RouteInfo(routeRule='$routeRule', routes=$routes, pathVariable=$pathVariable)"
}
