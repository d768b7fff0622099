/*
 * Chooses the IntentCreator a matched route is launched with. Registered services come before
 * reflection, and the global launcher is the last fallback.
 */
@file:JvmName("FinalInterceptorKt")

package com.bilibili.lib.blrouter.internal.interceptors

import com.bilibili.lib.blrouter.GlobalConfiguration
import com.bilibili.lib.blrouter.IntentCreator
import com.bilibili.lib.blrouter.Launcher
import com.bilibili.lib.blrouter.internal.ServiceCentral
import com.bilibili.lib.blrouter.internal.incubating.InternalRouteInfo

/**
 * The service registered for the class as "default", else a new instance made by its no-argument
 * constructor.
 */
fun <T> fromServicesOrFactory(clazz: Class<T>, config: GlobalConfiguration, serviceCentral: ServiceCentral): T =
    serviceCentral.getService(clazz) ?: clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

/**
 * The route's own launcher; for the plain Launcher class, the Launcher service registered under the
 * route's ordinal, else the global launcher.
 */
fun findLauncherOrGlobalLauncher(
    serviceCentral: ServiceCentral,
    route: InternalRouteInfo,
    config: GlobalConfiguration
): IntentCreator {
    val launcher = route.routes.launcher
    // A null launcher and the plain Launcher class both mean the route has no launcher of its own.
    return if (launcher == null || launcher == Launcher::class.java) {
        // The service name is the ordinal as text. A route whose ordinaler has ordinal 2 looks for
        // the Launcher named "2".
        serviceCentral.getService(Launcher::class.java, route.ordinaler.ordinal().toString()) ?: config.globalLauncher
    } else fromServicesOrFactory(launcher, config, serviceCentral)
}
