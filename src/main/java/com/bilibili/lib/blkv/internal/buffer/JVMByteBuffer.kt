/*
 * Exposes a window of a heap ByteArray as a BLByteBuffer, starting at offset and spanning size
 * bytes. Every access first turns a buffer-relative position into an array index. Relative reads
 * and writes take it from nextIndex, absolute ones from checkIndex(index, size), and both
 * overrides add offset to what the base class returns. Multi-byte values are written least
 * significant byte first by the private store helpers and read back through the shared readInt,
 * readLong and readShort helpers. Floats and doubles travel as their raw bit patterns in an Int or
 * Long.
 */
package com.bilibili.lib.blkv.internal.buffer

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.internal.readInt
import com.bilibili.lib.blkv.internal.readLong
import com.bilibili.lib.blkv.internal.readShort

/**
 * buffer is a var, so the backing array can be swapped after construction; the init check below
 * only validates the array passed to the constructor.
 */
internal class JVMByteBuffer(
    var buffer: ByteArray,
    offset: Int,
    size: Int,
) : BLByteBuffer(offset, size) {
    init {
        // Rejects a window that does not fit inside the array, e.g. a 16-byte array with offset 8
        // and size 10 gives 8 + 10 = 18 > 16 and throws.
        if (offset < 0 || size < 0 || offset + size > buffer.size) throw IndexOutOfBoundsException()
    }

    /**
     * Stores the low byte at the lowest index, so 0x11223344 lands as 44 33 22 11 in
     * index..index+3; index must already be an array position, not a window position.
     */
    private fun storeInt(index: Int, value: Int) {
        buffer[index + 0] = (value and 0xFF).toByte()
        buffer[index + 1] = (value ushr 8 and 0xFF).toByte()
        buffer[index + 2] = (value ushr 16 and 0xFF).toByte()
        buffer[index + 3] = (value shr 24 and 0xFF).toByte()
    }

    /**
     * Same least-significant-first layout over eight bytes, shifting by 0, 8, 16 and so on up to
     * 56.
     */
    private fun storeLong(index: Int, value: Long) {
        buffer[index + 0] = (value and 0xFF).toByte()
        buffer[index + 1] = (value ushr 8 and 0xFF).toByte()
        buffer[index + 2] = (value ushr 16 and 0xFF).toByte()
        buffer[index + 3] = (value ushr 24 and 0xFF).toByte()
        buffer[index + 4] = (value ushr 32 and 0xFF).toByte()
        buffer[index + 5] = (value ushr 40 and 0xFF).toByte()
        buffer[index + 6] = (value ushr 48 and 0xFF).toByte()
        buffer[index + 7] = (value ushr 56 and 0xFF).toByte()
    }

    private fun storeShort(index: Int, value: Short) {
        buffer[index + 0] = (value.toInt() and 0xFF).toByte()
        buffer[index + 1] = (value.toInt() ushr 8 and 0xFF).toByte()
    }

    /**
     * The base class yields a position relative to the window; adding offset maps it into buffer,
     * e.g. index 4 in a window at offset 100 becomes buffer[104].
     */
    override fun checkIndex(index: Int, size: Int): Int {
        return super.checkIndex(index, size) + offset
    }

    override val nextIndex: Int
        get() = super.nextIndex + offset

    override fun nextIndex(size: Int): Int {
        return super.nextIndex(size) + offset
    }

    override fun read(bs: ByteArray): BLByteBuffer = read(bs, 0, bs.size)

    /**
     * Any nonzero byte reads as true, while writeBoolean stores exactly 1 or 0.
     */
    override fun readBoolean() = readByte() != 0.toByte()

    override fun readByte() = buffer[nextIndex]

    override fun readDouble() = Double.fromBits(readLong())

    override fun readFloat() = Float.fromBits(readInt())

    override fun readInt() = readInt(buffer, nextIndex(4))

    override fun readLong() = readLong(buffer, nextIndex(8))

    override fun readShort() = readShort(buffer, nextIndex(2))

    override fun write(bs: ByteArray): BLByteBuffer = write(bs, 0, bs.size)

    override fun writeBoolean(value: Boolean): BLByteBuffer = writeByte(if (value) 1 else 0)

    override fun writeByte(value: Byte): BLByteBuffer = apply { buffer[nextIndex] = value }

    override fun writeDouble(value: Double): BLByteBuffer = writeLong(value.toRawBits())

    override fun writeFloat(value: Float): BLByteBuffer = writeInt(value.toRawBits())

    override fun writeInt(value: Int): BLByteBuffer = apply { storeInt(nextIndex(4), value) }

    override fun writeLong(value: Long): BLByteBuffer = apply { storeLong(nextIndex(8), value) }

    override fun writeShort(value: Short): BLByteBuffer = apply { storeShort(nextIndex(2), value) }

    /**
     * Here offset is the parameter, the start position in bs, and it shadows the window offset
     * property; the window offset is still applied inside nextIndex(size). System.arraycopy throws
     * if bs cannot hold size bytes from that position.
     */
    override fun read(bs: ByteArray, offset: Int, size: Int): BLByteBuffer = apply {
        System.arraycopy(buffer, nextIndex(size), bs, offset, size)
    }

    override fun readBoolean(index: Int) = readByte(index) != 0.toByte()

    override fun readByte(index: Int) = buffer[checkIndex(index, 1)]

    override fun readDouble(index: Int) = Double.fromBits(readLong(index))

    override fun readFloat(index: Int) = Float.fromBits(readInt(index))

    override fun readInt(index: Int) = readInt(buffer, checkIndex(index, 4))

    override fun readLong(index: Int) = readLong(buffer, checkIndex(index, 8))

    override fun readShort(index: Int) = readShort(buffer, checkIndex(index, 2))

    /**
     * Mirror of the relative read: copies size bytes from bs starting at the parameter offset into
     * the next window position.
     */
    override fun write(bs: ByteArray, offset: Int, size: Int): BLByteBuffer = apply {
        System.arraycopy(bs, offset, buffer, nextIndex(size), size)
    }

    override fun writeBoolean(index: Int, value: Boolean): BLByteBuffer = writeByte(index, if (value) 1 else 0)

    override fun writeByte(index: Int, value: Byte): BLByteBuffer = apply { buffer[checkIndex(index, 1)] = value }

    override fun writeDouble(index: Int, value: Double): BLByteBuffer = writeLong(index, value.toRawBits())

    override fun writeFloat(index: Int, value: Float): BLByteBuffer = writeInt(index, value.toRawBits())

    override fun writeInt(index: Int, value: Int): BLByteBuffer = apply { storeInt(checkIndex(index, 4), value) }

    override fun writeLong(index: Int, value: Long): BLByteBuffer = apply { storeLong(checkIndex(index, 8), value) }

    override fun writeShort(index: Int, value: Short): BLByteBuffer =
        apply { storeShort(checkIndex(index, 2), value) }

    override fun read(index: Int, bs: ByteArray): BLByteBuffer = read(index, bs, 0, bs.size)

    override fun write(index: Int, bs: ByteArray): BLByteBuffer = write(index, bs, 0, bs.size)

    /**
     * Absolute copy: checkIndex validates index..index+size against the window before
     * System.arraycopy moves the bytes into bs.
     */
    override fun read(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer = apply {
        System.arraycopy(buffer, checkIndex(index, size), bs, offset, size)
    }

    override fun write(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer = apply {
        System.arraycopy(bs, offset, buffer, checkIndex(index, size), size)
    }
}
