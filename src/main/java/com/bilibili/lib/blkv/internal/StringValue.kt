/*
 * Holds a string as a Value, encoded as a tag, a byte length and the encoded bytes. The byte
 * length is computed lazily, and the bytes it produces are kept for writeTo.
 */
package com.bilibili.lib.blkv.internal

import com.bilibili.lib.blkv.BLByteBuffer

internal class StringValue: Value {
    override val value: String
    private val lazySize: Lazy<Int>
    var bytes: ByteArray? = null

    constructor(value: String, size: Int = -1) {
        this.value = value
        // A positive size is taken as the byte length, and writeTo writes it as the length prefix.
        this.lazySize = if (size <= 0) lazy {
            value.toByteArray().also { bytes = it }.size
        } else {
            lazyOf(size)
        }
    }

    /**
     * Expects the tag to have been read already by the caller.
     */
    constructor(buffer: BLByteBuffer) {
        val size = buffer.readInt()
        if (size < 0) {
            throw IllegalArgumentException("Illegal String size: $size")
        }
        val bytes = ByteArray(size)
        buffer.read(bytes)
        this.value = String(bytes)
        this.lazySize = lazyOf(size)
    }

    /**
     * "héllo" is 6 UTF-8 bytes, so its size is 6 + 8 = 14.
     */
    override val size: Int
        get() = lazySize.value + Int.SIZE_BYTES * 2

    override fun toString(): String {
        return "StringValue: $value, size: $size"
    }

    override fun writeTo(buffer: BLByteBuffer) {
        val bytes = bytes ?: value.toByteArray()
        buffer.writeInt(Value.TAG_STRING).writeInt(this.lazySize.value).write(bytes)
    }
}
