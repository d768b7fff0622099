/*
 * Little-endian byte helpers for the buffer code. readShort, readInt and readLong build a value
 * from a byte array, taking the lowest byte from offset. The b0..b7 extensions split values back
 * into bytes in the same order, with b0 the lowest. SIZE_BYTES gives byte widths taken from the
 * JDK bit sizes, and getAlignToPage rounds a requested size up to whole pages.
 */
package com.bilibili.lib.blkv.internal

import com.bilibili.lib.blkv.MapByteBuffer

private const val byteSize = java.lang.Byte.SIZE
private const val shortSize = java.lang.Short.SIZE / java.lang.Byte.SIZE
private const val intSize = Integer.SIZE / java.lang.Byte.SIZE
private const val longSize = java.lang.Long.SIZE / java.lang.Byte.SIZE

/**
 * Rounds up to the next multiple of MapByteBuffer.PAGE_SIZE. With page size P, an input of P stays
 * P and P + 1 becomes 2P. Zero or negative input fails require with IllegalArgumentException.
 */
internal fun Int.getAlignToPage(): Int {
    require(this > 0) {
        "Initial size should > 0, but is $this"
    }
    val pageSize = MapByteBuffer.PAGE_SIZE
    return (this - 1 + pageSize) / pageSize * pageSize
}

/**
 * Each byte is masked with 0xFF before shifting so a negative byte does not sign-extend into the
 * higher bits. Bytes [0x34, 0x12] give 0x1234.
 */
internal fun readShort(b: ByteArray, offset: Int): Short = (b[offset].toInt() and 0xFF or
        ((b[offset + 1].toInt() and 0xFF) shl 8)).toShort()

internal fun readInt(b: ByteArray, offset: Int): Int = b[offset].toInt() and 0xFF or
        ((b[offset + 1].toInt() and 0xFF) shl 8) or
        ((b[offset + 2].toInt() and 0xFF) shl 16) or
        ((b[offset + 3].toInt() and 0xFF) shl 24)

/**
 * Bytes are widened to Long before masking and shifting so the shifts of 32 and more land in the
 * upper half.
 */
internal fun readLong(b: ByteArray, offset: Int): Long = b[offset].toLong() and 0xFF or
        ((b[offset + 1].toLong() and 0xFF) shl 8) or
        ((b[offset + 2].toLong() and 0xFF) shl 16) or
        ((b[offset + 3].toLong() and 0xFF) shl 24) or
        ((b[offset + 4].toLong() and 0xFF) shl 32) or
        ((b[offset + 5].toLong() and 0xFF) shl 40) or
        ((b[offset + 6].toLong() and 0xFF) shl 48) or
        ((b[offset + 7].toLong() and 0xFF) shl 56)


/**
 * Byte widths: 1 for Byte, 2 for Short and Char, 4 for Int and Float, and 8 for Long and Double.
 */
internal inline val Byte.Companion.SIZE_BYTES get() = (java.lang.Byte.SIZE / java.lang.Byte.SIZE)
internal inline val Short.Companion.SIZE_BYTES get() = (java.lang.Short.SIZE / java.lang.Byte.SIZE)
internal inline val Long.Companion.SIZE_BYTES get() = (java.lang.Long.SIZE / java.lang.Byte.SIZE)
internal inline val Int.Companion.SIZE_BYTES get() = (java.lang.Integer.SIZE / java.lang.Byte.SIZE)
internal inline val Float.Companion.SIZE_BYTES get() = (java.lang.Float.SIZE / java.lang.Byte.SIZE)
internal inline val Double.Companion.SIZE_BYTES get() = (java.lang.Double.SIZE / java.lang.Byte.SIZE)
internal inline val Char.Companion.SIZE_BYTES get() = (java.lang.Character.SIZE / java.lang.Byte.SIZE)

/**
 * toByte keeps only the low 8 bits, so b0 needs no shift or mask.
 */
internal inline val Short.b0 get() = toByte()
internal inline val Short.b1 get() = (toInt() ushr 8 and 0xFF).toByte()

/**
 * For 0x12345678, b0..b3 are 0x78, 0x56, 0x34 and 0x12, the order that readInt reads back.
 */
internal inline val Int.b0 get() = toByte()
internal inline val Int.b1 get() = (ushr(8) and 0xFF).toByte()
internal inline val Int.b2 get() = (ushr(16) and 0xFF).toByte()
internal inline val Int.b3 get() = (ushr(24) and 0xFF).toByte()

/**
 * This is the same low-byte-first split as for Int, so b0..b7 written in order round-trip through
 * readLong.
 */
internal inline val Long.b0 get() = toByte()
internal inline val Long.b1 get() = (ushr(8) and 0xFF).toByte()
internal inline val Long.b2 get() = (ushr(16) and 0xFF).toByte()
internal inline val Long.b3 get() = (ushr(24) and 0xFF).toByte()
internal inline val Long.b4 get() = (ushr(32) and 0xFF).toByte()
internal inline val Long.b5 get() = (ushr(40) and 0xFF).toByte()
internal inline val Long.b6 get() = (ushr(48) and 0xFF).toByte()
internal inline val Long.b7 get() = (ushr(56) and 0xFF).toByte()
