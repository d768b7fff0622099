/*
 * Looks up services by class and by a name, which defaults to "default". A service can be returned
 * as a Provider, as a wildcard Provider, as a direct instance that may be null, or as all services
 * of a type. The interface also declares injection into an instance.
 */
package com.bilibili.lib.blrouter.internal

import com.bilibili.lib.blrouter.ServicesProvider
import javax.inject.Provider

interface ServiceCentral {

    fun <T> getProvider(
        clazz: Class<T>,
        name: String = "default"
    ): Provider<T>

    fun <T> getProviderWildcard(
        clazz: Class<T>,
        name: String = "default"
    ): Provider<out T>

    fun <T> getService(
        clazz: Class<T>,
        name: String = "default"
    ): T?

    fun <T> getServices(serviceType: Class<T>): ServicesProvider<T>

    fun <T> inject(clazz: Class<T>, instance: T)
}
