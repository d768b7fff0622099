package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.blconfig.Contract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

open class TypedContract<T>(
    internal val source: (String, T) -> T,
    internal val worker: TypedWorker,
    internal val context: TypedContext
) : Contract<T> {

    override fun get(key: String, defVal: T): T = source(key, defVal)

    // Emits the current value first, and later reads only when they differ from the last emitted
    // value. Every call to source runs on Dispatchers.IO, not on the collector's dispatcher.
    override fun getAsync(key: String, defVal: T): Flow<T> =
        flow { emit(get(key, defVal)) }
            // Re-read the value each time its key is published.
            .catch {
                emitAll(context.keyPublisher.filter { it == key }.map {
                    get(key, defVal)
                })
            }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    override fun clear() = worker.clear()

    override fun onVersion(version: String) = worker.onVersion(version)

    override fun getKeyObservable(): Flow<String> = context.keyPublisher

    override fun getHeaderName(): String = context.type.headerName

    override fun getVersionObservable(): Flow<Long> = context.headerVersionPublisher

    override fun getVersion(): Long = context.headerVersion
}
