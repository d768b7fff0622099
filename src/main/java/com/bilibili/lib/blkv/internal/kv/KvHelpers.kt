/*
 * Reads and writes the store's file header and its key-value pairs on a BLByteBuffer, advances the
 * freshness counter, and gives Kotlin callers extension versions of the package's write functions.
 */
package com.bilibili.lib.blkv.internal.kv

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.internal.getSizeAndAction
import com.bilibili.lib.blkv.internal.getValueSize
import com.bilibili.lib.blkv.internal.getVariantSize
import com.bilibili.lib.blkv.internal.kv.MetaInfo.Companion.MAJOR_STEP
import com.bilibili.lib.blkv.internal.kv.MetaInfo.Companion.MASK_MAJOR
import com.bilibili.lib.blkv.internal.kv.MetaInfo.Companion.MASK_MINOR
import com.bilibili.lib.blkv.internal.kv.MetaInfo.Companion.META_SIZE
import com.bilibili.lib.blkv.internal.kv.MetaInfo.Companion.MINOR_STEP

/**
 * Reads the header (see MetaInfo.writeTo); null when the magic, the protocol or the limits are not
 * valid.
 */
internal fun BLByteBuffer.getMeta(): MetaInfo? {
    // The header as read here: magic int at 0, protocol int at 4, a long at 8, limit int at 16,
    // buffer size int at 20; a buffer shorter than META_SIZE is rejected before any field is read.
    if (size < META_SIZE || readInt(0) != MetaInfo.MAGIC) return null
    val protocol = ProtocolVersion.of(readInt(4)) ?: return null
    val limit = readInt(16)
    val bufferSize = readInt(20)
    // The limit must lie between the end of the header and the buffer size; a limit below
    // META_SIZE or above bufferSize marks the header as damaged.
    if (bufferSize < META_SIZE || limit !in META_SIZE..bufferSize) return null
    return MetaInfo(protocol, readLong(8), limit, bufferSize)
}

/** Writes a fresh header for an empty log and returns it. */
internal fun BLByteBuffer.getRebuiltMeta(): MetaInfo =
    MetaInfo(ProtocolVersion.V1_1, readLong(8), META_SIZE, size).also { it.writeTo(this, true) }

/**
 * Every write steps the minor half; a full rewrite also steps the major half, which tells readers in
 * other processes to reload everything (MetaInfo.fullUpdate).
 */
internal fun makeNextFreshness(freshness: Long, full: Boolean): Long {
    // Masking after the add keeps a major step inside the major bits, and the masked minor sum
    // cannot carry into the major half; when full is false, the major half stays as it was.
    val major = (freshness and MASK_MAJOR) + if (full) MAJOR_STEP else 0L
    return (major and MASK_MAJOR) or ((freshness + MINOR_STEP) and MASK_MINOR)
}

/** Bytes of a pair after its key: the value-size prefix plus the tagged value. */
internal fun LazyValue.getValueSizeNoTag(): Int = value.getValueSize().let { it + it.getVariantSize() }

/** Appends one V1_1 pair: key, value size, tagged value. */
internal fun BLByteBuffer.writeKV(key: String, value: LazyValue) {
    // The size and the writer come from one call, so the size prefix always matches the bytes that
    // action writes.
    val (size, action) = value.value.getSizeAndAction()
    writeString(key)
    writeVariantInt(size)
    action(this)
}

/** Reads a value size and keeps that many bytes, decoded on first use. */
internal fun readLazyValue(buffer: BLByteBuffer): LazyValue {
    val size = readVariantInt(buffer)
    // require throws IllegalArgumentException before any allocation, so a damaged size cannot ask
    // for more bytes than remain; for example, size 50 with 20 remaining fails.
    require(size in 0..buffer.remaining)
    // The read moves the position past the value, leaving the buffer at the start of the next
    // pair.
    return LazyValue(bytes = ByteArray(size).also { buffer.read(it) })
}

/**
 * Each extension forwards to the package function of the same name, passing the buffer first;
 * these are public, while the helpers above are internal.
 */
fun BLByteBuffer.writeVariantInt(number: Int) = writeVariantInt(this, number)
fun BLByteBuffer.writeString(string: String) = writeString(this, string)
fun BLByteBuffer.writeStrings(array: Array<String>) = writeStrings(this, array)
fun BLByteBuffer.writeBytes(array: ByteArray) = writeBytes(this, array)
fun BLByteBuffer.writeBooleans(array: BooleanArray) = writeBooleans(this, array)
fun BLByteBuffer.writeShorts(array: ShortArray) = writeShorts(this, array)
fun BLByteBuffer.writeInts(array: IntArray) = writeInts(this, array)
fun BLByteBuffer.writeLongs(array: LongArray) = writeLongs(this, array)
fun BLByteBuffer.writeFloats(array: FloatArray) = writeFloats(this, array)
fun BLByteBuffer.writeDoubles(array: DoubleArray) = writeDoubles(this, array)
fun BLByteBuffer.writeChars(array: CharArray) = writeChars(this, array)
fun BLByteBuffer.writeChar(char: Char) = writeChar(this, char)
fun BLByteBuffer.writeArray(array: Array<*>) = writeArray(this, array)
fun BLByteBuffer.writeSet(set: Set<*>) = writeSet(this, set)
fun BLByteBuffer.writeMap(map: Map<*, *>) = writeMap(this, map)
