/*
 * Owns one native memory block by its raw address: allocated with malloc when fd is null,
 * otherwise mapped from fd at offset. An address of zero marks a released block, so close runs
 * once and the address getter throws afterwards. Resize and sync accept only mapped memory.
 */
package com.bilibili.lib.blkv.internal.buffer

import com.bilibili.lib.blkv.internal.NativeBridge
import com.bilibili.lib.blkv.internal._mmap
import com.bilibili.lib.blkv.internal._msync
import com.bilibili.lib.blkv.internal._munmap
import com.bilibili.lib.closeQuietly
import java.io.Closeable
import java.io.FileDescriptor
import java.io.IOException

internal class NativeRef constructor(
    private var _address: Long,
    val size: Int,
    private val fd: FileDescriptor? = null,
    val offset: Int = 0,
    val readOnly: Boolean = false,
    val shared: Boolean = false
) : Closeable {

    override fun close() {
        if (_address != 0L) {
            // Memory is released the same way it was obtained: free for malloc, munmap for a
            // mapping.
            if (fd == null) NativeBridge.free(_address) else _munmap(_address, size)
            _address = 0L
        }
    }

    val address
        get() = if (_address == 0L) throw IOException("Closed") else _address

    fun resize(newSize: Int): NativeRef {
        if (fd == null) throw UnsupportedOperationException("Can't resize on non-map memory.")

        return when {
            // Shrinking unmaps only the tail, e.g. 8192 to 4096 unmaps 4096 bytes at start + 4096,
            // then zeroes this ref so closing it cannot unmap the head that the new ref now owns.
            newSize < size -> {
                val start = address
                _munmap(start + newSize, size - newSize)
                _address = 0L
                NativeRef(start, newSize, fd, offset, readOnly, shared)
            }
            // Growing maps a fresh region of newSize from the same offset first, then releases the
            // old mapping.
            newSize > size -> {
                mmap(fd, offset, newSize, readOnly, shared).also {
                    closeQuietly()
                }
            }
            else -> this
        }
    }

    fun sync(sync: Boolean) {
        if (fd == null) throw UnsupportedOperationException("Can't sync non-map memory.")
        _msync(address, size, sync)
    }

    override fun toString(): String {
        return "NativeRef(_address=$_address, size=$size, fd=$fd, offset=$offset, readOnly=$readOnly, shared=$shared)"
    }

    companion object {
        fun allocateNative(size: Int) = NativeRef(NativeBridge.malloc(size), size)
        fun mmap(
            fd: FileDescriptor,
            offset: Int,
            size: Int,
            readOnly: Boolean,
            shared: Boolean
        ) =
            NativeRef(_mmap(fd, offset, size, readOnly, shared), size, fd, offset, readOnly, shared)
    }
}
