/*
 * cache wraps a lazy value, created with publication mode by default, as a function; writableLazy
 * builds a WritableLazy with an optional lock.
 */
@file:JvmName("Functions")

package com.bilibili.lib.function

import kotlin.LazyThreadSafetyMode

inline fun <T> cache(
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION,
    noinline initializer: () -> T
): () -> T = CacheFunction0(lazy(mode, initializer))


inline fun <T> writableLazy(lock: Any? = null, noinline initializer: () -> T): WritableLazy<T> {
    return WritableLazy(initializer, lock)
}
