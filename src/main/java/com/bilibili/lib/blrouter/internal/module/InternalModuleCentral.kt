/*
 * Extends ModuleCentral with a config setter and a module lookup by dependency. It narrows the
 * route and service centrals to their internal types, so callers need no casts.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.internal.incubating.ModuleCentral
import com.bilibili.lib.blrouter.internal.routes.InternalRouteCentral
import com.bilibili.lib.blrouter.internal.service.InternalServiceCentral

internal interface InternalModuleCentral : ModuleCentral {
    fun setConfig(config: GlobalConfiguration)

    override fun getRouteCentral(): InternalRouteCentral

    override fun getServiceCentral(): InternalServiceCentral

    fun getModule(dependency: ModuleDependency): ModuleImpl?
}
