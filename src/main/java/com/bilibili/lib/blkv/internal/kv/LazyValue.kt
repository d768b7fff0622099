/*
 * Keeps a value next to the raw bytes it comes from, and decodes the bytes through readValue the
 * first time value is read. After that read the bytes are dropped, so decoding happens at most
 * once. equals, hashCode and toString all read value, so each of them forces the decode.
 */
package com.bilibili.lib.blkv.internal.kv

import com.bilibili.lib.blkv.internal.LOGGER
import com.bilibili.lib.blkv.wrap

/**
 * Holds a value that is decoded from [bytes] when it is first read.
 */
class LazyValue(
    private var cachedValue: Any? = null,
    var bytes: ByteArray? = null
) {
    val value: Any?
        get() {
            val bin = bytes
            if (bin != null) {
                // If decoding throws, the error is logged with the bytes and cachedValue keeps
                // what it held before, which is null for a value built from bytes alone.
                try {
                    cachedValue = readValue(bin.wrap())
                } catch (e: Exception) {
                    LOGGER.w(e, "readValue failed: ${bin.contentToString()}")
                } finally {
                    // Clearing the bytes in finally means a failed decode is not retried on the
                    // next read.
                    bytes = null
                }
            }
            return cachedValue
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LazyValue

        // Both sides are compared after decoding, so a lazily held value can equal one made
        // through of with the same decoded result.
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LazyValue(value=$value)"
    }

    companion object {
        fun of(value: Any?) = LazyValue(value)
    }
}
