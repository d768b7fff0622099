/*
 * Starts the pre, post and module interceptor lists empty. Whoever holds the modifier adds to them
 * directly, as plain unsynchronized ArrayLists.
 */
package com.bilibili.lib.blrouter.internal.module

import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.ModuleConfigurationModifier
import com.bilibili.lib.blrouter.RouteInterceptor

internal class ModifierImpl(config: GlobalConfiguration) : ModuleConfigurationModifier {
    override val preInterceptors = ArrayList<RouteInterceptor>()
    override val postInterceptors = ArrayList<RouteInterceptor>()
    override val moduleInterceptors = ArrayList<RouteInterceptor>()
}
