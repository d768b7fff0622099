/*
 * Binds each stored protocol number to a reader that takes one key and its value from a buffer.
 * V1_0 decodes both at once through Value.read, while V1_1 reads the key with readString and
 * leaves the value to readLazyValue. of returns null for any number other than 1 or 2.
 */
package com.bilibili.lib.blkv.internal.kv

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.internal.Value
import com.bilibili.lib.blkv.internal.removedToNullValue

internal enum class ProtocolVersion(val ver: Int, val reader: (BLByteBuffer) -> Pair<String, LazyValue>) {
    V1_0(1, {
        val key = Value.read(it).run {
            // A key that does not decode to a String stops the read with IllegalArgumentException.
            value as? String ?: throw IllegalArgumentException("Expected String , but is ${value!!::class.java}")
        }
        val value = LazyValue.of(Value.read(it).run { removedToNullValue })
        key to value
    }),
    V1_1(2, {
        readString(it) to readLazyValue(it)
    });

    companion object {
        fun of(ver: Int): ProtocolVersion? {
            return when (ver) {
                1 -> V1_0
                2 -> V1_1
                else -> null
            }
        }
    }
}
