/*
 * Closeable holder of a value, with a tag and a validity check.
 */
package com.bilibili.lib.image2.common

interface IDataHolder<T> : java.io.Closeable {
    fun get(): T

    fun tag(): String

    fun isValid(): Boolean

    override fun close()
}
