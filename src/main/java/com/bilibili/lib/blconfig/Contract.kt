/*
 * Declares a typed, versioned key-value source with synchronous and Flow reads, a response-header
 * version hook and change streams.
 */
package com.bilibili.lib.blconfig

import kotlinx.coroutines.flow.Flow

interface Contract<T> {


    val headerName: String
    val version: Long
    fun clear()
    fun onVersion(value: String?)

    fun get(key: String, fallback: T? = null): T?
    fun getAsync(key: String, fallback: T): Flow<T>

    val keyObservable: Flow<String>
    val versionObservable: Flow<Long>
}
