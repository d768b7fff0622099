/*
 * Collects static service registrations for one class as a name-to-provider map. Every lookup,
 * dynamic add and removal throws UnsupportedOperationException, so instances only gather
 * registrations until a subclass supplies those operations.
 */
package com.bilibili.lib.blrouter.internal.table

import com.bilibili.lib.blrouter.ModularProvider
import javax.inject.Provider

open class StaticServicesProviderImpl<T>(
    internal val clazz: Class<T>,
    internal val map: MutableMap<String, ModularProvider<out T>> = HashMap()
) : InternalServiceProvider<T> {

    override fun add(name: String, factory: Provider<out T>) {
        throw UnsupportedOperationException()
    }

    override fun addDynamic(name: String, factory: Provider<out T>) {
        throw UnsupportedOperationException()
    }

    override fun get(name: String): T? {
        throw UnsupportedOperationException()
    }

    override fun getAll(): Map<String, T> {
        throw UnsupportedOperationException()
    }

    override fun getProvider(name: String): ModularProvider<out T>? {
        throw UnsupportedOperationException()
    }

    override fun remove(name: String): ModularProvider<out T>? {
        throw UnsupportedOperationException()
    }

    override fun removeDynamic(name: String): ModularProvider<out T>? {
        throw UnsupportedOperationException()
    }

    override fun addStaticModularProvider(name: String, provider: ModularProvider<out T>) {
        // put returns the previous provider, so a second registration of a name fails with
        // IllegalStateException. By then the new provider has already replaced the old one in the
        // map.
        check(map.put(name, provider) == null) { "Found Duplicated service ${clazz.name} named '$name'" }
    }
}
