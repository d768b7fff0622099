/*
 * Shared internals of the key-value store: the replaceable warning logger, the batch store
 * interface, V1_0 value helpers, and small forwarding functions.
 */
package com.bilibili.lib.blkv.internal

import android.util.Log
import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.KVLogger
import com.bilibili.lib.blkv.internal.kv.LazyValue
import java.util.concurrent.Executor

/**
 * Defaults to the Android log with tag BLKV; because it is a var, another KVLogger can replace it.
 */
internal var LOGGER: KVLogger = object : KVLogger {
    override fun w(throwable: Throwable?, msg: String) {
        Log.w("BLKV", msg, throwable)
    }
}

/**
 * A store that reads single keys and writes a batch of changes at once; changedKeys receives the
 * keys whose value the batch changed.
 */
interface Batchable {
    fun <T> get(key: String, default: T): T
    fun getAll(): Map<String, *>
    fun putAll(clear: Boolean, extra: Map<String, LazyValue>, changedKeys: ArrayList<String>): Boolean
    fun putAllAsync(clear: Boolean, extra: Map<String, LazyValue>, executor: Executor, callback: (ArrayList<String>) -> Unit)
}

/**
 * A V1_0 value whose payload has a fixed size; size counts the 4-byte tag as well.
 */
internal abstract class FixValue(payloadSize: Int, override val value: Any) : Value {
    /**
     * Example: a 4-byte payload, such as an Int, gives a size of 8.
     */
    override val size: Int = payloadSize + Int.SIZE_BYTES
}

/** A V1_0 removed entry (Unit) reads as null. */
internal val Value.removedToNullValue: Any?
    get() = value.takeIf { it != Unit }

/** The writer of this value with its tag, as getSizeAndAction gives it. */
internal fun Any?.writeAsValue(): (BLByteBuffer) -> Unit = getSizeAndAction().second

/**
 * The JvmName is needed because this function and the extension above would both compile to a
 * static method taking one Object, and the two would clash.
 */
@JvmName("writeAsValueOf")
internal fun writeAsValue(value: Any?): (BLByteBuffer) -> Unit = value.writeAsValue()

internal fun String.getUtf8Size(): Int = getUtf8Size(this)
