/*
 * Maps a region of an open file descriptor into memory, writable and shared by default, and
 * returns a natively backed MapByteBuffer.
 */
@file:JvmName("MapByteBufferKt")

package com.bilibili.lib.blkv

import com.bilibili.lib.blkv.internal.buffer.NativeByteBuffer
import java.io.FileDescriptor
import java.io.IOException

@Throws(IOException::class)
fun FileDescriptor.mmap(
    offset: Int,
    size: Int,
    readOnly: Boolean = false,
    shared: Boolean = true,
): MapByteBuffer {
    return NativeByteBuffer(this, offset, size, readOnly, shared)
}
