/*
 * The mutable interceptor lists that applyConfig hands its block: pre-match, post-match and
 * module-level.
 */
package com.bilibili.lib.blrouter

/**
 * What a module may add to the router's configuration in onCreate.
 */
interface ModuleConfigurationModifier {
    val preInterceptors: MutableList<RouteInterceptor>
    val postInterceptors: MutableList<RouteInterceptor>
    val moduleInterceptors: MutableList<RouteInterceptor>
}
