/*
 * Declares a registry of services of type T keyed by name, offering lookup of one instance or its
 * provider, all instances, and adding or removing factories; an omitted name means "default".
 */
package com.bilibili.lib.blrouter

import javax.inject.Provider

interface ServicesProvider<T> {
    operator fun get(name: String = "default"): T?

    fun getProvider(name: String = "default"): ModularProvider<out T>?

    fun getAll(): Map<String, T?>

    fun add(name: String, factory: Provider<out T>)

    fun addDynamic(name: String, factory: Provider<out T>)

    fun remove(name: String): ModularProvider<out T?>?

    fun removeDynamic(name: String): ModularProvider<out T?>?
}
