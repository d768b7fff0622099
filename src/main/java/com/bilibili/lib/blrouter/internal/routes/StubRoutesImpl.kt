/*
 * Adapts stub route data, an array of RouteBean plus name/value attribute beans, to the IRoutes
 * interface so that RouteTable can register it like any other routes. The segment lists come from
 * a RoutesIterator over the bean array. Module, interceptors, launcher and class are fixed values,
 * so these routes report NoModule and never add interceptors.
 */
package com.bilibili.lib.blrouter.internal.routes

import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.Module
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.attributesOf
import com.bilibili.lib.blrouter.internal.IRoutes
import com.bilibili.lib.blrouter.internal.RoutesIterator
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.module.NoModule
import com.bilibili.lib.blrouter.model.AttributeBean
import com.bilibili.lib.blrouter.model.RouteBean
import com.bilibili.lib.blrouter.model.StubRoutes

internal class StubRoutesImpl(private val routeName: String,
                              private val routes: Array<RouteBean>,
                              private val ordinaler: Ordinaler,
                              attributesList: List<AttributeBean>,
                              val moduleName: String, @Suppress("unused") val ext: Any?) : IRoutes {
    override fun getRouteName() = routeName

    override fun getOrdinaler() = ordinaler


    override val attributes: InternalAttributeContainer
            by lazy { attributesOf(attributesList.map { it.name to it.value}) as InternalAttributeContainer }

    @Suppress("UNCHECKED_CAST")
    override fun getRoutes(): Iterator<List<String>> = RoutesIterator(routes) as Iterator<List<String>>

    override fun getClazz(): Class<*> = StubRoutes::class.java
    override fun getModule(): Module = NoModule
    override fun getInterceptors(): Array<Class<out RouteInterceptor>> = emptyArray()

    override fun getLauncher(): Class<out Launcher> = Launcher::class.java

    override fun toString(): String {
        return "StubRoutesImpl(routes=${routes.contentToString()}, ordinaler=$ordinaler, attributes=$attributes, moduleName='$moduleName')"
    }
}
