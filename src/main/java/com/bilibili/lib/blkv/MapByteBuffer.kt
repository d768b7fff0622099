package com.bilibili.lib.blkv

import com.bilibili.lib.blkv.internal.NativeBridge
import java.io.Closeable
import java.io.IOException

/**
 * 基于内存映射mmap的字节缓冲区，使用mmap内存映射，其实就是对文件的读写，只不过不是实时从硬盘上读写，而是先将硬盘上的部分内容映射到了内存中，
 * 之后对文件的读写操作，其实就是系统硬盘缓存的读写操作。
 */
abstract class MapByteBuffer(
    offset: Int,
    size: Int,
) : BLByteBuffer(offset, size), Closeable {

    companion object {
        /**
         * Read once from NativeBridge when the class loads. It is the default initialSize for toKvs
         * and getKvs.
         */
        val PAGE_SIZE = NativeBridge.pageSize()
    }

    abstract val readOnly: Boolean

    /**
     * Returns `true` if this buffer is a shared writable.
     */
    abstract val shared: Boolean

    /**
     * Forces any changes made to this buffer's content to be written to the storage device containing
     * the mapped file.
     */
    @Throws(IOException::class)
    abstract fun sync(force: Boolean = false)

    @Throws(IOException::class)
    internal abstract fun move(offset: Int): MapByteBuffer

    @Throws(IOException::class)
    abstract override fun close()

    override fun toString(): String {
        return "MapByteBuffer(offset=$offset, size=$size, readOnly=$readOnly, shared=$shared, mark=$mark, position=$_position, limit=$_limit)"
    }
}
