/*
 * Abstract handle to a file that can be resized, preallocated, memory-mapped, locked and closed.
 * The no-argument lock and tryLock cover the whole file exclusively by passing position 0, length
 * Long.MAX_VALUE and shared=false to the abstract overloads. In java.nio, a range of
 * Long.MAX_VALUE from 0 is the usual way to lock an entire file, including regions added after it
 * grows.
 */
package com.bilibili.lib.blkv

import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock

abstract class MapFile(
    val path: String,
    val readOnly: Boolean
) : Closeable {

    @get:Throws(IOException::class)
    @set:Throws(IOException::class)
    abstract var size: Int

    abstract val file:RandomAccessFile

    abstract fun allocate(offset: Int = 0, size: Int, sync: Boolean = true)

    @Throws(IOException::class)
    abstract fun map(offset: Int = 0, size: Int = this.size, readOnly: Boolean = !this.readOnly): MapByteBuffer

    @Throws(IOException::class)
    abstract fun lock(position: Long, size: Long, shared: Boolean): FileLock

    @Throws(IOException::class)
    fun lock(): FileLock {
        return lock(0L, Long.MAX_VALUE, false);
    }

    @Throws(IOException::class)
    fun tryLock(): FileLock? {
        return tryLock(0L, Long.MAX_VALUE, false);
    }

    @Throws(IOException::class)
    abstract fun tryLock(position: Long, size: Long, shared: Boolean): FileLock?

    @Throws(IOException::class)
    abstract override fun close()
}
