/*
 * Adapts a typed config source, a worker and a shared context to the Contract interface. Reads
 * call the source function, clearing and version updates go to the worker, and key and
 * header-version streams come from the context.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.blconfig.Contract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

open class TypedContract<T> internal constructor(
    internal val source: (String, T?) -> T?,
    internal val worker: TypedWorker,
    internal val context: TypedContext
) : Contract<T> {

    override fun get(key: String, fallback: T?): T? = source(key, fallback)

    // The source returns T?, so each read is cast to T to fit Flow<T>.
    @Suppress("UNCHECKED_CAST")
    override fun getAsync(key: String, fallback: T): Flow<T> =
        flow {
            // The current value is emitted first, and distinctUntilChanged drops re-reads that
            // match the previous value.
            emit(get(key, fallback) as T)
            // Re-read the value each time its key is published.
            emitAll(context.keyPublisher.filter { it == key }.map { get(key, fallback) as T })
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    // Clearing is handled by the worker, not the source.
    override fun clear() = worker.clear()

    override fun onVersion(value: String?) = worker.onVersion(value)

    override val keyObservable: Flow<String> get() = context.keyPublisher

    override val headerName: String get() = context.type.headerName

    override val versionObservable: Flow<Long> get() = context.headerVersionPublisher

    override val version: Long get() = context.headerVersion
}
