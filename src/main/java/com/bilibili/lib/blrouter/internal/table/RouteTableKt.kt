/*
 * Runs l on any, synchronizing on any only when should is true.
 */
@file:JvmName("RouteTableKt")

package com.bilibili.lib.blrouter.internal.table

inline fun <T, R> mayLock(any: T, should: Boolean, l: (T) -> R): R {
    return if (should) {
        synchronized(any as Any) {
            l(any)
        }
    } else {
        l(any)
    }
}
