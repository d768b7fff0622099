/*
 * Wraps a Provider so that get() reaches it only once, lazily, and then returns that first value
 * every time.
 */
package com.bilibili.lib.blrouter.internal

import javax.inject.Provider

private class SingletonProvider<T>(private val provider: Provider<T>) : Provider<T> {

    private val lazyValue: T by lazy {
        provider.get()
    }

    override fun get(): T = lazyValue
}
