/*
 * Answers service look-ups from the central ServiceTable and fills @Inject fields by reflection.
 */
package com.bilibili.lib.blrouter.internal.service

import com.bilibili.lib.blrouter.ServicesProvider
import com.bilibili.lib.blrouter.internal.table.ServiceTable
import com.bilibili.lib.blrouter.internal.util.RouteException
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider

/**
 * Services of the central service table.
 */
internal class ServiceCentralImpl(private val table: ServiceTable) : InternalServiceCentral {

    override fun <T> getServices(serviceType: Class<T>): ServicesProvider<T> = table.getServices(serviceType)

    /**
     * Null when no service of that type has that name.
     */
    override fun <T> getService(clazz: Class<T>, name: String): T? = table.getServices(clazz)[name]

    /**
     * Looks the service up on each get, so a service registered after the provider was made is
     * still found. A missing service throws only at get.
     */
    override fun <T> getProvider(clazz: Class<T>, name: String): Provider<T> = Provider {
        getService(clazz, name) ?: throw RouteException("No service ${clazz.name} named '$name'.")
    }

    override fun <T> getProviderWildcard(clazz: Class<T>, name: String): Provider<out T> = getProvider(clazz, name)

    /** Sets the @Inject fields of the instance, by their @Named name or "default". */
    override fun <T> inject(clazz: Class<T>, instance: T) {
        // declaredFields covers only the fields of clazz itself, not inherited ones. A missing
        // service sets the field to null.
        clazz.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }.forEach {
            it.isAccessible = true
            it.set(instance, getService(it.type, it.getAnnotation(Named::class.java)?.value ?: "default"))
        }
    }

    override fun <T> registerDynamicService(service: Class<T>, name: String, supplier: Provider<out T>) =
        table.registerDynamicService(service, name, supplier)
}
