/*
 * Defines the tagged binary encoding used for stored values, in which every writeTo starts with an
 * Int tag followed by that type's payload. create wraps a Kotlin value in the matching Value, with
 * Unit marking a removed entry. read undoes writeTo by reading the tag and then the payload.
 * Strings and string sets read their own payload in their constructors, while the fixed-width
 * types read the primitive and go back through create.
 */
package com.bilibili.lib.blkv.internal

import com.bilibili.lib.blkv.BLByteBuffer

internal sealed interface Value {
    val value: Any
    val size: Int
    fun writeTo(buffer: BLByteBuffer)

    companion object {
        // Tags are written as Ints in front of each payload. Only the two string tags are visible,
        // because the string classes write and check them.
        private const val TAG_REMOVED = 1
        private const val TAG_INT = 32
        private const val TAG_BOOLEAN = 33
        private const val TAG_LONG = 34
        private const val TAG_FLOAT = 35
        const val TAG_STRING = 64
        const val TAG_STRING_SET = 65

        // size reaches only the string types, where zero or less means it will be computed. The
        // fixed types get their width from the SIZE_BYTES helpers, with 1 for Boolean and 0 for
        // Unit.
        fun create(value: Any, size: Int = -1): Value {
            return if (value is String) {
                StringValue(value, size)
            } else if (value is Int) {
                  object : FixValue(Int.SIZE_BYTES, value) {
                      override fun writeTo(buffer: BLByteBuffer) {
                          buffer.writeInt(TAG_INT).writeInt(value)
                      }
                }
            } else if (value is Boolean) {
                object : FixValue(java.lang.Byte.BYTES, value) {
                    override fun writeTo(buffer: BLByteBuffer) {
                        buffer.writeInt(TAG_BOOLEAN).writeBoolean(value)
                    }
                }
            } else if (value is Long) {
                object : FixValue(Long.SIZE_BYTES, value) {
                    override fun writeTo(buffer: BLByteBuffer) {
                        buffer.writeInt(TAG_LONG).writeLong(value)
                    }
                }
            } else if (value is Float) {
                object : FixValue(Float.SIZE_BYTES, value) {
                    override fun writeTo(buffer: BLByteBuffer) {
                        buffer.writeInt(TAG_FLOAT).writeFloat(value)
                    }
                }
            } else if (value is Set<*>) {
                StringSetValue(value as Set<String>, size)
            } else if (value is Unit) {
                // Unit is the removal marker, and its encoding is the tag alone with no payload.
                object : FixValue(0, value) {
                    override fun writeTo(buffer: BLByteBuffer) {
                        buffer.writeInt(TAG_REMOVED)
                    }
                }
            } else {
                // Any other type, including Double, throws IllegalStateException.
                throw IllegalStateException("Unsupported Type: ${value::class.java}")
            }
        }

        // Reads in the same order that writeTo wrote: the Int tag first, then the payload for that
        // tag. An unknown tag throws IllegalArgumentException.
        fun read(buffer: BLByteBuffer): Value {
            val tag = buffer.readInt()
            return when (tag) {
                TAG_STRING -> StringValue(buffer)
                TAG_STRING_SET -> StringSetValue(buffer)
                TAG_BOOLEAN -> create(buffer.readBoolean())
                // No payload follows TAG_REMOVED, which matches the Unit writer in create.
                TAG_REMOVED -> create(Unit)
                TAG_INT -> create(buffer.readInt())
                TAG_LONG -> create(buffer.readLong())
                TAG_FLOAT -> create(buffer.readFloat())
                else -> throw IllegalArgumentException("Unknown tag $tag")
            }
        }
    }
}
