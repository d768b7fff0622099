package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.AttributeContainer
import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.Ordinaler
import com.bilibili.lib.blrouter.RouteInterceptor
import com.bilibili.lib.blrouter.model.RouteBean
import provider.Provider

/**
 * Serve as both a bean and a wrapper
 */
@Suppress("ArrayInDataClass")
internal class RoutesBean(
    override val routeName: String,
    private val routeArray: Array<RouteBean>,
    override val ordinaler: Ordinaler,
    private val attributePairs: Array<Pair<String, String>>,
    val interceptorsProvider: Provider<Array<Class<out RouteInterceptor>>>,
    val launcherProvider: Provider<Class<out Launcher>>,
    val clazzProvider: Provider<Class<*>>,
    override val module: ModuleWrapper
) : IRoutes {
    /**
     * Each read builds a new iterator over routeArray, so the routes can be walked more than once.
     */
    override val routes: Iterator<List<String>>
        get() = RoutesIterator(routeArray)

    /**
     * Built once, on first read. The route's own pairs are set after the module's attributes. With
     * no pairs, the module container is returned as is.
     */
    override val attributes: AttributeContainer by lazy {
        if (attributePairs.isEmpty()) module.attributes else
            module.attributes.asMutable.apply {
                attributePairs.forEach {
                    attribute(it.first, it.second)
                }
            }.asImmutable(false)
    }

    /**
     * No caching here: each read calls the provider again.
     */
    override val interceptors: Array<Class<out RouteInterceptor>>
        get() = interceptorsProvider.get()

    override val launcher: Class<out Launcher>?
        get() = launcherProvider.get()

    override val clazz: Class<*>?
        get() = clazzProvider.get()

    /**
     * This reads interceptors, launcher and clazz, so printing the bean calls all three providers.
     */
    override fun toString(): String =
        "RoutesBean(routeArray=${routeArray.contentToString()}, attributes=$attributes, ordinaler=$ordinaler, interceptors=${interceptors.contentToString()}, launcher=$launcher, clazz=$clazz)"
}
