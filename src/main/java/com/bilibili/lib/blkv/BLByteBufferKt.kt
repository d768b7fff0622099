/*
 * Two factories for BLByteBuffer: malloc backs a buffer with natively allocated memory of the
 * given size, and wrap hands a byte array slice to a JVM-side buffer.
 */
@file:JvmName("BLByteBufferKt")

package com.bilibili.lib.blkv

import com.bilibili.lib.blkv.internal.buffer.JVMByteBuffer
import com.bilibili.lib.blkv.internal.buffer.NativeByteBuffer
import com.bilibili.lib.blkv.internal.buffer.NativeRef

fun malloc(size: Int): BLByteBuffer {
    return NativeByteBuffer(NativeRef.allocateNative(size))
}

fun ByteArray.wrap(offset: Int = 0, size: Int = this.size): BLByteBuffer {
    return JVMByteBuffer(this, offset, size)
}
