package com.bilibili.lib.blrouter

import factory.ServiceFactory

interface ServicesProvider<T> {
    /**
     * Lookup by name; calling without a name reads the entry registered as "default".
     */
    operator fun get(name: String = "default"): T?

    fun getProvider(name: String = "default"): ModularProvider<out T>?

    val all: Map<String, T?>

    fun add(name: String, factory: ServiceFactory<out T?>)

    fun addDynamic(name: String, factory: ServiceFactory<out T?>)

    fun remove(name: String): ModularProvider<out T?>?

    fun removeDynamic(name: String): ModularProvider<out T?>?
}
