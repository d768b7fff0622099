/*
 * Wraps one RandomAccessFile as a MapFile. size reads and sets the file length, and lock and
 * tryLock go through the file's channel. allocate and map pass the raw file descriptor to native
 * helpers. create opens the file in "r" or "rw" mode to match readOnly and registers it with
 * NativeBridge before wrapping it.
 */
package com.bilibili.lib.blkv.internal.map

import com.bilibili.lib.blkv.MapByteBuffer
import com.bilibili.lib.blkv.MapFile
import com.bilibili.lib.blkv.internal.NativeBridge
import com.bilibili.lib.blkv.internal._posix_fallocate
import com.bilibili.lib.blkv.mmap
import com.bilibili.lib.closeQuietly
import java.io.RandomAccessFile
import java.nio.channels.FileLock

internal class MapFileImpl(
  override val file: RandomAccessFile,
  path: String,
  readOnly: Boolean
) : MapFile(path, readOnly) {

  private inline val fileChannel
    get() = file.channel

  override fun allocate(offset: Int, length: Int, flag: Boolean) {
    _posix_fallocate(file.fd, offset, length, flag)
  }

  /**
   * The file is closed first and then its channel. finalize calls this as well, so close can run
   * more than once for one instance.
   */
  override fun close() {
    file.closeQuietly()
    fileChannel
      .closeQuietly()
  }

  protected fun finalize(): Unit = close()

  /**
   * The length is narrowed from Long to Int on read, and widened back to Long when set.
   */
  override var size: Int
    get() = file.length().toInt()
    set(value) {
      file.setLength(value.toLong())
    }

  override fun lock(position: Long, size: Long, shared: Boolean): FileLock = fileChannel
    .lock(position, size, shared)

  /**
   * The constructor's readOnly is passed through, so a read-only file is also mapped with that
   * setting.
   */
  override fun map(offset: Int, length: Int, flag: Boolean): MapByteBuffer = file.fd
    .mmap(offset, length, readOnly, flag)

  override fun tryLock(position: Long, size: Long, shared: Boolean): FileLock? = fileChannel
    .tryLock(position, size, shared)

  companion object {
    fun create(path: String, readOnly: Boolean): MapFile = MapFileImpl(
      RandomAccessFile(path, if (readOnly) "r" else "rw").also(NativeBridge::register),
      path,
      readOnly
    )
  }
}
