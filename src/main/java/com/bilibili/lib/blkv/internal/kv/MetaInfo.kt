/*
 * Describes the fixed 28-byte header of the mapped buffer. The magic number is at offset 0 and the
 * protocol number at 4. The freshness long is at 8, limit at 16 and bufferSize at 20. writeTo
 * advances freshness through makeNextFreshness before writing, and sniff compares the stored
 * freshness with the buffer to spot changes made elsewhere.
 */
package com.bilibili.lib.blkv.internal.kv

import com.bilibili.lib.blkv.BLByteBuffer

internal class MetaInfo(
    var protocol: ProtocolVersion = ProtocolVersion.V1_1,
    var freshness: Long,
    var limit: Int = META_SIZE,
    var bufferSize: Int
) {
    /**
     * Compares only the major half, bits 32 to 62. For example 0x0000000500000002 against
     * 0x0000000500000008 gives false, while against 0x0000000600000002 it gives true.
     */
    fun fullUpdate(info: MetaInfo): Boolean {
        return freshness and MASK_MAJOR != info.freshness and MASK_MAJOR
    }

    val shouldUpgrade: Boolean
        get() = protocol != ProtocolVersion.V1_1

    fun sniff(buffer: BLByteBuffer): Boolean {
        // Returns true when the freshness at offset 8 differs from the copy held here, meaning the
        // buffer was rewritten after this object last read or wrote it.
        return this.freshness != buffer.readLong(8)
    }

    override fun toString(): String {
        return "MetaInfo(protocol=${protocol}, freshness: ${(freshness and MASK_MAJOR).ushr(32).toString(16)} ${(freshness and MASK_MINOR).toString(16)}, limit=$limit, size=$bufferSize)"
    }

    fun writeTo(buffer: BLByteBuffer, writeMagicHeader: Boolean) {
        freshness = makeNextFreshness(freshness, writeMagicHeader)
        buffer.writeLong(8, freshness)
        buffer.writeInt(16, limit)
        buffer.writeInt(20, bufferSize)
        // The magic number and version are only written on request, and only then does protocol
        // switch to V1_1, which clears shouldUpgrade.
        if (writeMagicHeader) {
            buffer.writeInt(0, MAGIC)
            val v = ProtocolVersion.V1_1
            buffer.writeInt(4, v.ver)
            this.protocol = v
        }
    }

    companion object {
        const val MAGIC = 0x424C5350
        const val META_SIZE = 28
        const val MINOR_STEP = 2L
        /**
         * A major step is 2 shifted into the high word, 0x0000000200000000.
         */
        const val MAJOR_STEP = MINOR_STEP shl 32
        const val MASK_MAJOR = 0x7fffffff00000000L
        const val MASK_MINOR = 0x7fffffffL
        const val MASK_ALL = MASK_MAJOR or MASK_MINOR
    }
}
