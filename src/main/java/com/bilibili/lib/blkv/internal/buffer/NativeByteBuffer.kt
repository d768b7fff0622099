/*
 * Implements the mapped buffer on memory owned by a NativeRef, either memory-mapped from a file
 * descriptor or natively allocated. Each read and write fetches ref.address, computes a position
 * with nextIndex or checkIndex(index, size), and hands both to a NativeBridge peek or poke call.
 * Unlike JVMByteBuffer, that position is not shifted by offset before it reaches NativeBridge.
 * Once the ref is closed its address getter throws IOException("Closed"), so accesses after close
 * fail. Lifetime, resizing and syncing are all delegated to the ref.
 */
package com.bilibili.lib.blkv.internal.buffer

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.MapByteBuffer
import com.bilibili.lib.blkv.internal.NativeBridge
import java.io.FileDescriptor

/**
 * Buffer over native or memory-mapped memory held by a [NativeRef], accessed through [NativeBridge].
 */
internal class NativeByteBuffer constructor(
    private val ref: NativeRef
) : MapByteBuffer(ref.offset, ref.size) {

    /**
     * Maps size bytes of fd starting at offset and wraps the resulting ref; readOnly and shared
     * are passed straight through to the mapping.
     */
    constructor(fd: FileDescriptor, offset: Int, size: Int, readOnly: Boolean, shared: Boolean)
            : this(
        NativeRef.mmap(
            fd,
            offset,
            size,
            readOnly,
            shared
        )
    )

    /**
     * Synchronized so an explicit close and the finalizer cannot release the same memory at once;
     * NativeRef.close zeroes its address, so later calls do nothing.
     */
    @Synchronized
    override fun close() {
        ref.close()
    }

    /**
     * Releases the native memory if the buffer becomes unreachable without close having been
     * called.
     */
    @Suppress("Deprecated")
    protected fun finalize() = close()

    override val readOnly get() = ref.readOnly

    override val shared get() = ref.shared

    /**
     * Returns this when the size is unchanged. Otherwise the ref is resized, which either hands
     * the kept part of the mapping to a new ref or replaces it, so only the returned buffer should
     * be used afterwards. Natively allocated memory throws UnsupportedOperationException here.
     */
    override fun move(size: Int): MapByteBuffer = if (size == this.size) this
    else NativeByteBuffer(ref.resize(size))

    override fun read(bs: ByteArray): BLByteBuffer = read(bs, 0, bs.size)

    /**
     * Any nonzero byte reads as true; writeBoolean stores exactly 1 or 0.
     */
    override fun readBoolean() = readByte() != 0.toByte()

    override fun readByte(): Byte = NativeBridge.peekByte(ref.address, nextIndex)

    override fun readDouble() = Double.fromBits(readLong())

    override fun readFloat() = Float.fromBits(readInt())

    override fun readInt() = NativeBridge.peekInt(ref.address, nextIndex(4))

    override fun readLong() = NativeBridge.peekLong(ref.address, nextIndex(8))

    override fun readShort() = NativeBridge.peekShort(ref.address, nextIndex(2))

    /**
     * Flushes the mapping through _msync with the flag passed on unchanged; natively allocated
     * memory throws UnsupportedOperationException.
     */
    override fun sync(sync: Boolean) {
        ref.sync(sync)
    }

    override fun toString(): String {
        return "NativeByteBuffer(ref=$ref) ${super.toString()}"
    }

    override fun write(bs: ByteArray): BLByteBuffer = write(bs, 0, bs.size)

    override fun writeBoolean(value: Boolean): BLByteBuffer = writeByte(if (value) 1 else 0)

    override fun writeByte(value: Byte): BLByteBuffer = apply { NativeBridge.pokeByte(ref.address, nextIndex, value) }

    override fun writeDouble(value: Double): BLByteBuffer = writeLong(value.toRawBits())

    override fun writeFloat(value: Float): BLByteBuffer = writeInt(value.toRawBits())

    override fun writeInt(value: Int): BLByteBuffer = apply { NativeBridge.pokeInt(ref.address, nextIndex(4), value) }

    override fun writeLong(value: Long): BLByteBuffer = apply { NativeBridge.pokeLong(ref.address, nextIndex(8), value) }

    override fun writeShort(value: Short): BLByteBuffer = apply { NativeBridge.pokeShort(ref.address, nextIndex(2), value) }

    override fun read(index: Int, bs: ByteArray): BLByteBuffer = read(index, bs, 0, bs.size)

    override fun readBoolean(index: Int) = readByte(index) != 0.toByte()

    override fun readDouble(index: Int) = Double.fromBits(readLong(index))

    override fun readFloat(index: Int) = Float.fromBits(readInt(index))

    override fun write(index: Int, bs: ByteArray): BLByteBuffer = write(index, bs, 0, bs.size)

    override fun writeBoolean(index: Int, value: Boolean): BLByteBuffer = writeByte(index, if (value) 1 else 0)

    override fun writeDouble(index: Int, value: Double): BLByteBuffer = writeLong(index, value.toRawBits())

    override fun writeFloat(index: Int, value: Float): BLByteBuffer = writeInt(index, value.toRawBits())

    /**
     * offset is the parameter, the start position in bs; size bytes are copied from the next
     * native position into bs from there.
     */
    override fun read(bs: ByteArray, offset: Int, size: Int): BLByteBuffer =
        apply { NativeBridge.peekBytes(ref.address, nextIndex(size), bs, offset, size) }

    override fun readByte(index: Int): Byte = NativeBridge.peekByte(ref.address, checkIndex(index, 1))

    override fun readInt(index: Int): Int = NativeBridge.peekInt(ref.address, checkIndex(index, 4))

    override fun readLong(index: Int): Long = NativeBridge.peekLong(ref.address, checkIndex(index, 8))

    override fun readShort(index: Int): Short = NativeBridge.peekShort(ref.address, checkIndex(index, 2))

    /**
     * Reverse of the bulk read: size bytes from bs, starting at the parameter offset, go to the
     * next native position.
     */
    override fun write(bs: ByteArray, offset: Int, size: Int): BLByteBuffer =
        apply { NativeBridge.pokeBytes(ref.address, nextIndex(size), bs, offset, size) }

    override fun writeByte(index: Int, value: Byte): BLByteBuffer =
        apply { NativeBridge.pokeByte(ref.address, checkIndex(index, 1), value) }

    override fun writeInt(index: Int, value: Int): BLByteBuffer =
        apply { NativeBridge.pokeInt(ref.address, checkIndex(index, 4), value) }

    override fun writeLong(index: Int, value: Long): BLByteBuffer =
        apply { NativeBridge.pokeLong(ref.address, checkIndex(index, 8), value) }

    override fun writeShort(index: Int, value: Short): BLByteBuffer =
        apply { NativeBridge.pokeShort(ref.address, checkIndex(index, 2), value) }

    /**
     * checkIndex validates index..index+size against the buffer before NativeBridge copies the
     * bytes out.
     */
    override fun read(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer =
        apply { NativeBridge.peekBytes(ref.address, checkIndex(index, size), bs, offset, size) }

    override fun write(index: Int, bs: ByteArray, offset: Int, size: Int): BLByteBuffer =
        apply { NativeBridge.pokeBytes(ref.address, checkIndex(index, size), bs, offset, size) }
}
