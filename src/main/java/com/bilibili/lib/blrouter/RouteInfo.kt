/*
 * What routing found for a request, including the interceptor classes to run for it.
 */
package com.bilibili.lib.blrouter

/**
 * A matched route: its target class, interceptors, module and the path variables of the match.
 */
interface RouteInfo {
    val clazz: Class<*>
    val interceptors: Array<Class<out RouteInterceptor>>
    val module: Module
    val pathVariable: Map<String, String>
}
