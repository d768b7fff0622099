/*
 * Holds a string set as a Value. It is encoded as a tag, an element count, and then each element
 * as a full tagged StringValue. The size is the sum of the element sizes plus 8 header bytes. The
 * lazy size computation builds the StringValue list, and writeTo reuses it so each string is
 * encoded once.
 */
package com.bilibili.lib.blkv.internal

import com.bilibili.lib.blkv.BLByteBuffer

internal class StringSetValue: Value {
    override val value: Set<String>
    private val lazySize: Lazy<Int>
    /**
     * Filled only by the lazy size computation and cleared after writeTo.
     */
    var values: List<StringValue>? = null

    constructor(value: Set<String>, size: Int = -1) {
        this.value = value
        // A size of zero or less means the size must be computed. A positive size must be the
        // summed element sizes, without this value's own 8 header bytes.
        this.lazySize = if (size <= 0) lazy {
            values = value.map { StringValue(it) }
            values!!.sumOf { it.size }
        } else {
            lazyOf(size)
        }
    }

    constructor(buffer: BLByteBuffer) {
        val size = buffer.readInt()
        if (size < 0) {
            throw IllegalArgumentException("Illegal StringSet size: $size")
        }
        // The caller has already read this value's own tag, and every element must carry
        // TAG_STRING.
        val elements = List(size) {
            val tag = buffer.readInt()
            if (tag != Value.TAG_STRING) {
                throw IllegalArgumentException("Expected String TAG, but is $tag")
            }
            StringValue(buffer)
        }
        this.value = elements.map { it.value }.toSet()
        this.lazySize = lazyOf(elements.sumOf { it.size })
    }

    /**
     * For the ASCII set {"a", "bc"}, the elements take 9 and 10 bytes, so the size is 19 + 8 = 27.
     */
    override val size: Int
        get() = lazySize.value + Int.SIZE_BYTES * 2

    override fun toString(): String {
        return "StringSetValue: $value, size: $size"
    }

    override fun writeTo(buffer: BLByteBuffer) {
        val values = (values ?: value.map { StringValue(it) })
        buffer.writeInt(Value.TAG_STRING_SET).writeInt(value.size)
        values.forEach { it.writeTo(buffer) }
        // Because the cached list is dropped here, a later write rebuilds the StringValues from
        // the set.
        this.values = null
    }
}
