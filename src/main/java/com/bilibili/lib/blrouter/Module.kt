/*
 * A module's public face: attributes, interceptors, lifecycle status and metadata.
 */
package com.bilibili.lib.blrouter

interface Module {
    fun getAttributes(): AttributeContainer

    /** Interceptors the module set in onCreate; they run before a matched route's own. */
    val moduleInterceptors: List<RouteInterceptor>
    val status: ModuleStatus
    val meta: ModuleMeta
}
