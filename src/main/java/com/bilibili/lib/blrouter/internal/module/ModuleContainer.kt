/*
 * Wraps one module's declared data and lazily builds its API from the service central passed to
 * attach, which must run before any lifecycle call touches the API. Modules that build no API of
 * their own fall back to DefaultModuleApi.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.ModuleApi
import com.bilibili.lib.blrouter.ModuleContext
import com.bilibili.lib.blrouter.internal.ModuleWrapper
import com.bilibili.lib.blrouter.internal.Registry
import com.bilibili.lib.blrouter.internal.ServiceCentral
import com.bilibili.lib.blrouter.internal.incubating.InternalModule

abstract class ModuleContainer(
    val data: ModuleData
) : ModuleWrapper() {

    private lateinit var services: ServiceCentral

    /**
     * Built on first use, so reading it before attach fails on the uninitialized services field.
     */
    protected open val api: ModuleApi by lazy { constructModule(services) }

    fun attach(module: InternalModule, services: ServiceCentral) {
        this.services = services
        attach(module)
    }

    open fun constructModule(services: ServiceCentral): ModuleApi {
        return DefaultModuleApi
    }

    fun isDefault() = api == DefaultModuleApi

    /**
     *  模块注册。
     */
    open fun onRegister(registry: Registry) { }

    fun onCreate(context: ModuleContext) = api.onCreate(context)

    fun onPostCreate() = api.onPostCreate()

}
