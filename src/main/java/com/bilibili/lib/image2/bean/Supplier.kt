/*
 * Produces a value on each get; lambdas can implement it.
 */
package com.bilibili.lib.image2.bean

fun interface Supplier<T> {
    fun get(): T
}
