/*
 * Defines a cursor-based byte buffer in the style of java.nio: position and limit bound the
 * relative reads and writes, while indexed calls are checked against the whole size. Subclasses
 * implement every typed read and write and are given checkIndex and nextIndex to validate an
 * access and find where it lands. The public setters keep 0 <= position <= limit <= size, and
 * writes return the buffer so calls can be chained.
 */
package com.bilibili.lib.blkv

/**
 * A window of size bytes with a cursor: relative reads and writes move position and stop at limit;
 * indexed ones address [0, size) directly. Subclasses hold the bytes (heap array, native memory or a
 * mapped file) and store numbers little-endian. Out-of-range access throws IndexOutOfBoundsException.
 */
abstract class BLByteBuffer(val offset: Int, val size: Int) {
    protected var mark = -1
    /**
     * The backing fields are protected so subclasses can move the cursor without going through the
     * setters' checks.
     */
    protected var _position = 0
    protected var _limit = size

    var position: Int
        get() = _position
        set(value) {
            // Example: with limit 8, position 8 is allowed (nothing remaining), but 9 throws and
            // leaves the position unchanged.
            if (value < 0 || value > _limit) throw IndexOutOfBoundsException("position $value, limit $_limit")
            _position = value
        }

    /**
     * Lowering the limit below the position moves the position back to it, as java.nio does.
     */
    var limit: Int
        get() = _limit
        set(value) {
            if (value < 0 || value > size) throw IndexOutOfBoundsException("limit $value, size $size")
            _limit = value
            // Example: with size 16 and position 10, setting the limit to 4 leaves the position at
            // 4 and remaining at 0.
            if (_position > value) _position = value
        }

    val remaining: Int get() = _limit - _position
    fun remaining(): Int = remaining
    val hasRemaining: Boolean get() = _position < _limit

    /** Returns index when [index, index + size) lies inside the window. */
    protected open fun checkIndex(index: Int, size: Int): Int {
        // Written as index > size - length instead of index + length > size, so a huge index
        // cannot overflow and pass; with size 16, (12, 4) is accepted and (13, 4) is rejected.
        if (index < 0 || size < 0 || index > this.size - size) {
            throw IndexOutOfBoundsException("index $index, length $size, size ${this.size}")
        }
        return index
    }

    /**
     * Shorthand for a one-byte step from the current position.
     */
    protected open val nextIndex: Int get() = nextIndex(1)

    /** Returns the position and moves it size bytes on, within the limit. */
    protected open fun nextIndex(size: Int): Int {
        val p = _position
        // Uses the same overflow-proof form against the limit, and a failed check leaves the
        // position where it was. Example: at position 6 with limit 8, a 2-byte step returns 6 and
        // moves to 8, while a 4-byte step throws.
        if (size < 0 || p > _limit - size) throw IndexOutOfBoundsException("position $p, length $size, limit $_limit")
        _position = p + size
        return p
    }

    abstract fun read(bs: ByteArray): BLByteBuffer
    abstract fun read(bs: ByteArray, offset: Int, size: Int): BLByteBuffer
    abstract fun readBoolean(): Boolean
    abstract fun readByte(): Byte
    abstract fun readShort(): Short
    abstract fun readInt(): Int
    abstract fun readLong(): Long
    abstract fun readFloat(): Float
    abstract fun readDouble(): Double

    abstract fun write(bs: ByteArray): BLByteBuffer
    abstract fun write(bs: ByteArray, offset: Int, size: Int): BLByteBuffer
    abstract fun writeBoolean(value: Boolean): BLByteBuffer
    abstract fun writeByte(value: Byte): BLByteBuffer
    abstract fun writeShort(value: Short): BLByteBuffer
    abstract fun writeInt(value: Int): BLByteBuffer
    abstract fun writeLong(value: Long): BLByteBuffer
    abstract fun writeFloat(value: Float): BLByteBuffer
    abstract fun writeDouble(value: Double): BLByteBuffer

    abstract fun read(index: Int, bs: ByteArray): BLByteBuffer
    abstract fun read(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer
    abstract fun readBoolean(index: Int): Boolean
    abstract fun readByte(index: Int): Byte
    abstract fun readShort(index: Int): Short
    abstract fun readInt(index: Int): Int
    abstract fun readLong(index: Int): Long
    abstract fun readFloat(index: Int): Float
    abstract fun readDouble(index: Int): Double

    abstract fun write(index: Int, bs: ByteArray): BLByteBuffer
    abstract fun write(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer
    abstract fun writeBoolean(index: Int, value: Boolean): BLByteBuffer
    abstract fun writeByte(index: Int, value: Byte): BLByteBuffer
    abstract fun writeShort(index: Int, value: Short): BLByteBuffer
    abstract fun writeInt(index: Int, value: Int): BLByteBuffer
    abstract fun writeLong(index: Int, value: Long): BLByteBuffer
    abstract fun writeFloat(index: Int, value: Float): BLByteBuffer
    abstract fun writeDouble(index: Int, value: Double): BLByteBuffer
}
