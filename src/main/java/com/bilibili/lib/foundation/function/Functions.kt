/*
 * Two factories: cache turns a Kotlin lazy into a no-argument function, and writableLazy builds a
 * WritableLazy with an optional lock.
 */
@file:JvmName("Functions")

package com.bilibili.lib.foundation.function

import kotlin.LazyThreadSafetyMode

/**
 * 构建一个只计算一次并缓存结果的函数；
 */
fun <T> cache(
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.PUBLICATION,
    initializer: () -> T
): () -> T {
    // With the default PUBLICATION mode, the initializer may run on several threads at once, and
    // only the first result is kept.
    return CacheFunction0(lazy(mode, initializer = initializer))
}

/**
 * 构建一个可读写的延迟初始化的属性；
 * @param lock 锁对象
 * @param initializer 初始化函数；
 */
fun <T> writableLazy(
    lock: Any? = null,
    initializer: () -> T
): WritableLazy<T> {
    return WritableLazy(initializer, lock)
}
