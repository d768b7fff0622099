/*
 * Emulates native memory calls in plain Java. Buffers live in a table keyed by 64-bit addresses:
 * malloc and mmap add entries, free and munmap remove them, and peek and poke read or write at an
 * address plus an index. A file must be registered before _mmap or _posix_fallocate is given its
 * descriptor.
 */
package com.bilibili.lib.blkv.internal

import java.io.FileDescriptor
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * The memory layer under the buffers, done with Java NIO: direct buffers for malloc and
 * FileChannel.map for mmap. An address is a table entry's id in the high 32 bits plus a byte offset
 * in the low 32 bits, so NativeRef can shrink a mapping by address arithmetic. Numbers are stored
 * little-endian, as JVMByteBuffer stores them.
 */
internal object NativeBridge {
    private const val LOW = 0xffffffffL
    private val ids = AtomicLong()
    /**
     * Keyed only by base addresses, whose low 32 bits are zero; the map is concurrent, so lookups
     * need no lock.
     */
    private val memory = ConcurrentHashMap<Long, ByteBuffer>()
    /**
     * Weak keys and weak values, so registering a file keeps neither the file nor its descriptor
     * alive; once the file is collected, file(fd) throws.
     */
    private val files = Collections.synchronizedMap(WeakHashMap<FileDescriptor, WeakReference<RandomAccessFile>>())

    /** Lets _mmap and _posix_fallocate reach the file behind a descriptor. */
    fun register(file: RandomAccessFile) {
        files[file.fd] = WeakReference(file)
    }

    fun file(fd: FileDescriptor): RandomAccessFile = files[fd]?.get() ?: throw IOException("Unknown file descriptor")

    /**
     * Example: the third call gets id 3, so its base address is 3 shl 32 with offset 0.
     */
    fun add(buffer: ByteBuffer): Long = (ids.incrementAndGet() shl 32).also {
        // order changes this buffer in place, so every later absolute get and put on it is
        // little-endian.
        memory[it] = buffer.order(ByteOrder.LITTLE_ENDIAN)
    }

    /**
     * Clearing the low half maps any address inside an entry back to its key; an entry that has
     * been freed throws.
     */
    fun buffer(address: Long): ByteBuffer = memory[address and LOW.inv()] ?: throw IOException("Closed")

    /**
     * Example: an address with offset 16 and an index of 4 reaches byte 20 of its buffer.
     */
    private fun at(address: Long, index: Int) = (address and LOW).toInt() + index

    fun pageSize(): Int = 4096

    fun malloc(size: Int): Long = add(ByteBuffer.allocateDirect(size))

    /** Only a whole entry is released; freeing the tail of one keeps it for the rest. */
    fun free(address: Long) {
        if (address and LOW == 0L) memory.remove(address)
    }

    /**
     * Absolute get and put never move the shared buffer's position, and an index past the end
     * throws IndexOutOfBoundsException.
     */
    fun peekByte(address: Long, index: Int): Byte = buffer(address).get(at(address, index))
    fun peekShort(address: Long, index: Int): Short = buffer(address).getShort(at(address, index))
    fun peekInt(address: Long, index: Int): Int = buffer(address).getInt(at(address, index))
    fun peekLong(address: Long, index: Int): Long = buffer(address).getLong(at(address, index))
    fun peekBytes(address: Long, index: Int, bs: ByteArray, offset: Int, size: Int) {
        // duplicate gives a separate position over the same bytes, so concurrent copies do not
        // disturb each other; its byte order resets to big-endian, which byte copies ignore.
        buffer(address).duplicate().apply { position(at(address, index)) }.get(bs, offset, size)
    }

    fun pokeByte(address: Long, index: Int, value: Byte) {
        buffer(address).put(at(address, index), value)
    }
    fun pokeShort(address: Long, index: Int, value: Short) {
        buffer(address).putShort(at(address, index), value)
    }
    fun pokeInt(address: Long, index: Int, value: Int) {
        buffer(address).putInt(at(address, index), value)
    }
    fun pokeLong(address: Long, index: Int, value: Long) {
        buffer(address).putLong(at(address, index), value)
    }
    fun pokeBytes(address: Long, index: Int, bs: ByteArray, offset: Int, size: Int) {
        buffer(address).duplicate().apply { position(at(address, index)) }.put(bs, offset, size)
    }
}

internal fun _mmap(fd: FileDescriptor, offset: Int, size: Int, readOnly: Boolean, shared: Boolean): Long {
    val mode = when {
        // Read-only takes priority over shared; a writable map that is not shared is PRIVATE, so
        // its writes stay in memory and never reach the file.
        readOnly -> FileChannel.MapMode.READ_ONLY
        shared -> FileChannel.MapMode.READ_WRITE
        else -> FileChannel.MapMode.PRIVATE
    }
    // The mapping becomes a new table entry with offset 0.
    return NativeBridge.add(NativeBridge.file(fd).channel.map(mode, offset.toLong(), size.toLong()))
}

/**
 * Only the table entry is dropped; the JVM releases the mapping itself when the buffer is garbage
 * collected.
 */
internal fun _munmap(address: Long, size: Int) = NativeBridge.free(address)

/**
 * Flushes the whole mapped buffer to its file; malloc buffers are not MappedByteBuffer instances
 * and are skipped.
 */
internal fun _msync(address: Long, size: Int, sync: Boolean) {
    (NativeBridge.buffer(address) as? MappedByteBuffer)?.force()
}

/** Grows the file to at least offset + length bytes. */
internal fun _posix_fallocate(fd: FileDescriptor, offset: Int, length: Int, sync: Boolean) {
    val file = NativeBridge.file(fd)
    // The end is computed as a Long so offset + length cannot overflow Int; the file only grows
    // and is never shrunk here.
    val end = offset.toLong() + length
    if (file.length() < end) file.setLength(end)
}
