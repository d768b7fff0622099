/*
 * Acts as the module for things registered outside any module. Its attributes are always empty, it
 * has no interceptors and no dependencies, and its priority is 0. Its status is fixed at
 * POST_CREATED, so it always counts as fully started.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.AttributeContainer
import com.bilibili.lib.blrouter.BootStrapMode
import com.bilibili.lib.blrouter.Module
import com.bilibili.lib.blrouter.ModuleMeta
import com.bilibili.lib.blrouter.ModuleStatus
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.internal.DefaultAttributeContainer

/**
 * Owner of what was registered outside any module.
 */
object NoModule : Module {
    override fun getAttributes(): AttributeContainer = DefaultAttributeContainer.CREATOR.EMPTY
    override val moduleInterceptors = emptyList<RouteInterceptor>()
    override val status = ModuleStatus.POST_CREATED
    override val meta: ModuleMeta = object : ModuleMeta {
        // A getter, so each read returns DefaultAttributeContainer.CREATOR.EMPTY afresh and no
        // field holds it.
        override val attributes: AttributeContainer get() = DefaultAttributeContainer.CREATOR.EMPTY
        override val mode = BootStrapMode.ON_INIT
        override val name = "NoModule"
        override val priority = 0
        override val dependencies = emptyList<ModuleMeta>()
    }
}
