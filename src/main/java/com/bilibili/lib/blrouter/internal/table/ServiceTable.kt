/*
 * Keeps named service providers for each service class, in two phases. Before markInitialized,
 * each class maps to a static provider that only accepts static registrations. markInitialized
 * rebuilds the table so that each class maps to a dynamic provider. That provider reuses the same
 * static map and adds runtime registration, lookup and removal.
 */
package com.bilibili.lib.blrouter.internal.table

import androidx.collection.ArrayMap
import com.bilibili.lib.blrouter.ModularProvider
import com.bilibili.lib.blrouter.internal.ServiceCentral
import com.bilibili.lib.blrouter.internal.ServiceRegistry
import com.bilibili.lib.blrouter.internal.module.InternalModuleCentral
import com.bilibili.lib.blrouter.internal.util.Initializable
import javax.inject.Provider

internal class ServiceTable(private val central: InternalModuleCentral) : Initializable(),
    ServiceRegistry,
    Merger<ServiceTable> {

    // Static providers until initialized, then replaced by dynamic ones
    private var services: MutableMap<Class<*>, StaticServicesProviderImpl<*>> = HashMap()

    override fun deferred(): ServiceCentral {
        return central.serviceCentral
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T> getServices(clazz: Class<T>): InternalServiceProvider<T> {
        // Before initialization, access is unsynchronized. Afterwards getOrPut runs under the
        // table lock, and a class first seen then gets an empty dynamic provider.
        return if (!initialized) {
            (services.getOrPut(clazz) { StaticServicesProviderImpl(clazz) }) as StaticServicesProviderImpl<T>
        } else {
            synchronized(this) {
                services.getOrPut(clazz) {
                    DynamicServicesProviderImpl(clazz)
                } as StaticServicesProviderImpl<T>
            }
        }
    }

    override fun markInitialized() {
        super.markInitialized()
        // Each dynamic provider takes the static one's class and map instance, so static
        // registrations stay visible through get and getProvider.
        services = services.mapValuesTo(HashMap<Class<*>, StaticServicesProviderImpl<*>>()) { (_, staticServices) ->
            DynamicServicesProviderImpl(staticServices)
        }
    }

    fun <T> registerDynamicService(
        clazz: Class<T>,
        name: String,
        factory: Provider<out T>
    ) {
        // Before markInitialized this reaches a static provider, whose addDynamic throws
        // UnsupportedOperationException.
        getServices(clazz).addDynamic(name, factory)
    }

    override fun <T> registerService(
        clazz: Class<T>,
        name: String,
        provider: ModularProvider<out T>
    ) {
        // A name already registered for the class makes addStaticModularProvider fail with
        // IllegalStateException.
        getServices(clazz).addStaticModularProvider(name, provider)
    }

    override fun merge(table: ServiceTable) {
        table.services.forEach { (clazz: Class<*>, newServices: StaticServicesProviderImpl<*>) ->
            services[clazz]?.apply {
                @Suppress("UNCHECKED_CAST")
                (map as MutableMap<String, ModularProvider<*>>).putAll(newServices.map)
            } ?: run {
                services[clazz] = newServices
            }
        }
        table.services.clear()
    }

    inner class DynamicServicesProviderImpl<T>(
        clazz: Class<T>,
        map: MutableMap<String, ModularProvider<out T>> = ArrayMap()
    ) : StaticServicesProviderImpl<T>(clazz, map) {
        constructor(
            staticService: StaticServicesProviderImpl<T>
        ) : this(staticService.clazz, staticService.map)

        private val dynamic = ArrayMap<String, ModularProvider<out T>>()

        override fun add(name: String, factory: Provider<out T>) {
            addDynamic(name, factory)
        }

        override fun addDynamic(name: String, factory: Provider<out T>) {
            synchronized(this) {
                // A duplicate dynamic name is only logged, and the first provider is kept. The
                // static map is not checked here.
                if (dynamic.containsKey(name)) {
                    central.config.logger.e {
                        "Service $clazz named $name exists, do nothing."
                    }
                } else {
                    dynamic[name] = if (factory is ModularProvider<*>) {
                        @Suppress("UNCHECKED_CAST")
                        factory as ModularProvider<T>
                    } else {
                        // Plain Provider factories are wrapped, so every stored entry is a
                        // ModularProvider.
                        NoModuleProvider(factory)
                    }
                }
            }
        }

        override fun get(name: String): T? {
            synchronized(this) {
                // A static entry shadows a dynamic one with the same name.
                return (map[name] ?: dynamic[name])?.get()
            }
        }

        override fun getAll(): Map<String, T> {
            return synchronized(this) {
                // Map plus keeps the right-hand value on a key clash, so a dynamic entry wins over
                // a same-named static one here, unlike in get. The providers run outside the lock.
                map + dynamic
            }.mapValues {
                it.value.get()
            }
        }

        override fun getProvider(name: String): ModularProvider<out T>? {
            synchronized(this) {
                return map[name] ?: dynamic[name]
            }
        }

        override fun remove(name: String): ModularProvider<out T>? {
            return removeDynamic(name)
        }

        /**
         * Only dynamic entries can be removed. A name that is only static returns null and stays.
         */
        override fun removeDynamic(name: String): ModularProvider<out T>? {
            synchronized(this) {
                return dynamic.remove(name)
            }
        }
    }
}
