/*
 * Forwards every module query to the module given by attach, so the wrapper can be handed out
 * first and bound later. maybeCreate, attributes, interceptors, status and meta are all read from
 * that module at call time.
 */
package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.ModuleMeta
import com.bilibili.lib.blrouter.ModuleStatus
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalModule

/**
 * A module as its routes and services see it: stands for the module attached to it.
 */
abstract class ModuleWrapper : InternalModule {
    /**
     * Must be attached before any member is used; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var module: InternalModule

    /**
     * A later attach replaces the target for all following calls.
     */
    fun attach(module: InternalModule) {
        this.module = module
    }

    override fun maybeCreate(): InternalModule = module.maybeCreate()

    override fun getAttributes(): InternalAttributeContainer = module.attributes

    override val moduleInterceptors: List<RouteInterceptor>
        get() = module.moduleInterceptors

    override val status: ModuleStatus
        get() = module.status

    override val meta: ModuleMeta
        get() = module.meta
}
