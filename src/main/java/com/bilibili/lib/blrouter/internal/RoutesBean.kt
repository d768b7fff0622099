/*
 * Implements IRoutes for one route entry. It holds a route name, a RouteBean array, an ordinaler
 * and extra attribute pairs, plus providers for interceptors, launcher and target class, with a
 * ModuleWrapper as the parent. The interceptor, launcher and class getters ask their provider on
 * every call. Attributes are built only once, on first access, from the module's attributes plus
 * this route's pairs.
 */
package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.AttributeContainer
import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.model.RouteBean
import javax.inject.Provider

/**
 * Serve as both a bean and a wrapper
 */
@Suppress("ArrayInDataClass")
internal class RoutesBean(
    private val routeName: String,
    private val routeArray: Array<RouteBean>,
    private val ordinaler: Ordinaler,
    private val attributePairs: Array<Pair<String, String>>,
    val interceptorsProvider: Provider<Array<Class<out RouteInterceptor>>>,
    val launcherProvider: Provider<Class<out Launcher>>,
    val clazzProvider: Provider<Class<*>>,
    private val module: ModuleWrapper
) : IRoutes {
    override fun getRouteName() = routeName

    override fun getOrdinaler() = ordinaler

    override fun getModule() = module

    /**
     * Wraps routeArray in a RoutesIterator and casts the result without a check to an iterator
     * over lists of strings.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getRoutes() = RoutesIterator(routeArray) as Iterator<List<String>>

    /**
     * With no pairs, the module's container is returned directly. Otherwise the module attributes
     * are made mutable, each pair is applied in array order, and the result is frozen with
     * asImmutable(false).
     */
    override val attributes: AttributeContainer by lazy {
        if (attributePairs.isEmpty()) module.attributes else
            module.attributes.asMutable.apply {
                attributePairs.forEach {
                    attribute(it.first, it.second)
                }
            }.asImmutable(false)
    }

    override fun getInterceptors(): Array<Class<out RouteInterceptor>> = interceptorsProvider.get()

    override fun getLauncher(): Class<out Launcher>? = launcherProvider.get()

    override fun getClazz(): Class<*>? = clazzProvider.get()

    /**
     * Building this string calls the three providers and forces the lazy attributes.
     */
    override fun toString(): String =
        "RoutesBean(routeArray=${routeArray.contentToString()}, attributes=$attributes, ordinaler=$ordinaler, interceptors=${interceptors.contentToString()}, launcher=$launcher, clazz=$clazz)"
}
