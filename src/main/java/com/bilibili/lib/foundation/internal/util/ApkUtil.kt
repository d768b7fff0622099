@file:JvmName("ApkUtil")

package com.bilibili.lib.foundation.internal.util

import android.util.Pair
import android.util.SparseArray
import com.bilibili.lib.foundation.util.closeQuietly
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.toByteString

private const val UINT16_MAX_VALUE = 0xffff

private const val ZIP_EOCD_REC_MIN_SIZE = 22
private const val ZIP_EOCD_REC_SIG = 0x06054b50
private const val ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20
private const val ZIP_EOCD_CENTRAL_DIR_SIZE_FIELD_OFFSET = 12
private const val ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET = 16

private const val APK_SIG_BLOCK_MIN_SIZE = 32
private const val APK_SIGNATURE_SCHEME_V2_BLOCK_ID = 0x7109871a


private const val APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041
private const val APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42

private val MAGIC: ByteString = ByteString.of(0x40, 0x42, 0x49, 0x4c, 0x49, 0x21)


/**
 * Returns the offset of the ZIP comment in the buffer and the comment's size, or
 * `null` if the ZIP End of Central Directory record wasn't found.
 */
private fun findCommentOffsetAndSize(zipContents: ByteBuffer): Pair<Int, Int>? {
    val archiveSize = zipContents.capacity()
    if (archiveSize < ZIP_EOCD_REC_MIN_SIZE) {
        return null
    }
    // The comment length is an unsigned 16-bit field, so the EOCD starts at most 65535 bytes
    // before its minimum-size position.
    val maxCommentLength = min(
        archiveSize - ZIP_EOCD_REC_MIN_SIZE,
        UINT16_MAX_VALUE
    )

    val eocdWithEmptyCommentStartPosition =
        archiveSize - ZIP_EOCD_REC_MIN_SIZE
    // Scans backwards, starting from an empty comment. A signature only counts if its comment
    // length field reaches exactly to the end of the buffer, which rejects signature bytes that
    // sit inside a comment. Example: a 1000-byte buffer with a 10-byte comment matches at 968 and
    // returns (990, 10).
    for (expectedCommentLength in 0..maxCommentLength) {
        val eocdStartPos = eocdWithEmptyCommentStartPosition - expectedCommentLength
        if (zipContents.getInt(eocdStartPos) == ZIP_EOCD_REC_SIG) {
            val actualCommentLength = getUnsignedInt16(
                zipContents, (eocdStartPos + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET))
            if (actualCommentLength == expectedCommentLength) {
                return Pair.create(
                    eocdStartPos + ZIP_EOCD_REC_MIN_SIZE, actualCommentLength)
            }
        }
    }

    return null
}

/**
 * Returns the position where ZIP End of Central Directory record starts in the buffer
 * read from the end of the file, and the buffer itself. The contents and the order of
 * records of the buffer are not modified by this method.
 *
 * @param zip APK file
 * @throws IOException if the record wasn't found.
 */
@Throws(IOException::class)
private fun findEocdAndOffset(zip: RandomAccessFile): Pair<Int, ByteBuffer> {
    //ZIP End of Central Directory (EOCD) record is located at the very end of the ZIP archive.
    //The record can be identified by its 4-byte signature/magic which is located at the very
    //beginning of the record. A complication is that the record is variable-length because of
    //the comment field.
    //The algorithm for locating the ZIP EOCD record is as follows. We search backwards from
    //end of the buffer for the EOCD record signature. Whenever we find a signature, we check
    //the candidate record's comment length is such that the remainder of the record takes up
    //exactly the remaining bytes in the buffer. The search is bounded because the maximum
    //size of the comment field is 65535 bytes because the field is an unsigned 16-bit number.

    //ZIP实体内容由三部分组成，分别为本地文件条目记录、中央目录结构和EOCD区
    //EOCD(end of central directory)区由签名和备注组成，签名为end of central directory record，而备注为zip file comment
    val fileSize = zip.length()
    if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
        throw IOException("File is too short: $fileSize")
    }

    val maxCommentSize = min(fileSize - ZIP_EOCD_REC_MIN_SIZE, UINT16_MAX_VALUE.toLong())
    // Reads only the tail that can hold the EOCD: a 100-byte file gives a 100-byte buffer, a 1 MB
    // file a 65557-byte one. Little-endian order is needed for the ZIP fields read later.
    val bufSize = ZIP_EOCD_REC_MIN_SIZE + maxCommentSize.toInt()
    val buf = ByteBuffer.allocate(bufSize)
    buf.order(ByteOrder.LITTLE_ENDIAN)
    zip.seek(fileSize - buf.capacity())
    zip.readFully(buf.array(), buf.arrayOffset(), buf.capacity())

    val result = findCommentOffsetAndSize(buf)
        ?: throw IOException("ZIP End of Central Directory record not found")

    // This is the EOCD position inside buf, not in the file. The caller adds the file offset where
    // buf began.
    return Pair.create(result.first - ZIP_EOCD_REC_MIN_SIZE, buf)
}

/**
 * 除Central Directory开始位置外，还需要确认两件事：
 *1.Central Directory大小work的正常，也就是说大小刚刚好
 *2.必须要有一个EOCD，紧跟在Central Directory后面
 *1和2在ZIP格式文件中必须要成立
 *
 * Returns the position at which ZIP Central Directory starts in the file.
 * @param eocd              ZIP End of Central Directory record and contents.
 * @param eocdEndOffset     Offset of the EOCD record in file.
 *
 * @throws IOException              If the ZIP format was invalid.
 */
@Throws(IOException::class)
private fun getCentralDirOffset(eocd: ByteBuffer, eocdEndOffset: Int): Long {
    // Look up the central directory size and offset in EoCD.
    val eocdOriginalReadOffset = eocd.position()
    // eocdEndOffset is the file offset where the EOCD record starts. The central directory must
    // begin before it and end exactly there.
    val cdStartOffset = getUnsignedInt(
        eocd, (eocdOriginalReadOffset + ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET))
    if (cdStartOffset > eocdEndOffset) {
        throw IOException(
            "ZIP Central Directory offset out of range: " + cdStartOffset
                    + ". ZIP End of Central Directory offset: " + eocdEndOffset)
    }
    val cdSizeBytes = getUnsignedInt(
        eocd, (eocdOriginalReadOffset + ZIP_EOCD_CENTRAL_DIR_SIZE_FIELD_OFFSET))
    if (cdStartOffset + cdSizeBytes != eocdEndOffset.toLong()) {
        throw IOException(
            "ZIP Central Directory is not immediately followed by End of Central Directory")
    }
    return cdStartOffset
}

@Throws(IOException::class)
fun getChannelV1(path: String): String? {
    val randomFile = RandomAccessFile(path,"r")
    try {
        // the maximum comment size plus its 2-byte length field
        val length = randomFile.length()
        // Files shorter than 65537 bytes throw rather than return null, because the whole tail is
        // read in one piece.
        if (length < UINT16_MAX_VALUE + 2) {
            throw IOException("File is too short: " + length + ", path: " + path)
        }
        val buffer = ByteArray(UINT16_MAX_VALUE + 2)
        randomFile.seek(randomFile.length() - buffer.size)
        randomFile.readFully(buffer)
        //split from bottom to top
        val bs = buffer.toByteString()
        if (!bs.endsWith(MAGIC)) {
            return null
        }
        // Tail layout, from the end backwards: MAGIC, a 2-byte channel length, the channel bytes,
        // then the ZIP comment length field. The channel length also counts that 2-byte field, so
        // stepping back by it lands on the comment length. Example: channel "abc" gives a channel
        // length of 5 and a comment length of 11 (3 + 2 + 6), ending exactly at the file end.
        var end = bs.size - MAGIC.size - 2 /*twoByteLength*/
        val channelLengthInBytes = bs.getUnsignedInt16(end)
        // Bounds the step back so that end stays inside the 65537-byte buffer.
        if (channelLengthInBytes > UINT16_MAX_VALUE - MAGIC.size) {
            throw IOException("Illegal channel sz: " + channelLengthInBytes + ", path: " + path)
        }
        end -= channelLengthInBytes
        val commentLength = bs.getUnsignedInt16(end)
        if (end + commentLength + 2 != bs.size) {
            throw IOException("Illegal comment sz: " + commentLength + ", path: " + path)
        }
        end += 2
        val zipComment = bs.substring(end, bs.size - MAGIC.size - 2)
        return zipComment.utf8()
    } finally {
        randomFile.closeQuietly()
    }
}

@Throws(IOException::class)
fun getCustomIdsInSignatureV2(path: String): SparseArray<Buffer>? {
    val randomFile = RandomAccessFile(path,"r")
    try {
        val eocdAndOffsetInFile = findEocdAndOffset(randomFile)

        val eocdAndOffsetInFilePair = eocdAndOffsetInFile
        val eocd = eocdAndOffsetInFilePair.second
        val eocdPosition = eocdAndOffsetInFilePair.first
        eocd.position(eocdPosition)

        // Converts the EOCD position in the tail buffer to a file offset by adding where that
        // buffer began in the file.
        val centralDirOffset = getCentralDirOffset(eocd, (
                eocdPosition.toLong() + (randomFile.length() - eocd.capacity())).toInt())
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw IOException(
                "APK too small for APK Signing Block. ZIP Central Directory offset: "
                        + centralDirOffset)
        }


        // The signing block footer is 24 bytes ending at the central directory: an 8-byte block
        // size followed by the 16-byte magic.
        val footer = ByteBuffer.allocate(24)
        footer.order(ByteOrder.LITTLE_ENDIAN)
        randomFile.seek(centralDirOffset - footer.capacity())
        randomFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity())
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO
            || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI
        ) {
            throw IOException("No APK Signing Block before ZIP Central Directory")
        }

        // Read和检查size
        val apkSigBlockSizeInFooter = footer.getLong(0)
        if ((apkSigBlockSizeInFooter < footer.capacity()
                    || apkSigBlockSizeInFooter > Int.MAX_VALUE - 8)
        ) {
            throw IOException(
                "APK Signing Block size out of range: $apkSigBlockSizeInFooter")
        }
        // Because apkSigBlockSizeInFooter is between 24 and 2147483639, totalSize will be
        // in the range [32, 2147483647].
        val totalSize = (8 + apkSigBlockSizeInFooter).toInt()
        // The size field excludes itself, so the block spans size + 8 bytes ending at the central
        // directory. For example, size 4096 means the block starts 4104 bytes before it.
        val apkSigBlockOffset = centralDirOffset - totalSize
        if (apkSigBlockOffset < 0) {
            throw IOException("APK Signing Block offset out of range: $apkSigBlockOffset")
        }
        val apkSigBlock = ByteBuffer.allocate(totalSize)
        apkSigBlock.order(ByteOrder.LITTLE_ENDIAN)
        randomFile.seek(apkSigBlockOffset)
        randomFile.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity())
        // The same size is repeated at the block start and must match the footer.
        val apkSigBlockSizeInHeader = apkSigBlock.getLong()
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            throw IOException("APK Signing Block sizes in header and footer do not match: "
                    + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter)
        }

        // Remove footer from ByteBuffer
        apkSigBlock.limit(apkSigBlock.limit() - 24)

        // Parse Ids
        val sparseArray = SparseArray<Buffer>()
        var entryCount = 0
        while (apkSigBlock.hasRemaining()) {
            entryCount++
            if (apkSigBlock.remaining() < 8) {
                throw IOException(
                    "Insufficient data to read size of APK Signing Block entry #$entryCount")
            }
            // Each entry is an 8-byte length, then a 4-byte ID and len - 4 value bytes. The length
            // covers both ID and value, hence the minimum of 4.
            val lenLong = apkSigBlock.getLong()
            if (lenLong < 4 || lenLong > Int.MAX_VALUE) {
                throw IOException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + lenLong)
            }
            val len = lenLong.toInt()
            // Taken before the ID is read, so the next entry starts right after this value
            // whatever is read below.
            val nextEntryPos = apkSigBlock.position() + len
            if (len > apkSigBlock.remaining()) {
                throw IOException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + len
                        + ", available: " + apkSigBlock.remaining())
            }
            val tmpId = apkSigBlock.getInt()
            // The V2 signature entry is skipped. Other values are copied, and a repeated ID keeps
            // the last value read.
            if (tmpId != APK_SIGNATURE_SCHEME_V2_BLOCK_ID) {
                val buffer = Buffer()
                // position() indexes the backing array directly, which works because
                // ByteBuffer.allocate leaves arrayOffset at 0.
                buffer.write(apkSigBlock.array(), apkSigBlock.position(), len - 4)
                sparseArray.put(tmpId, buffer)
            }

            apkSigBlock.position(nextEntryPos)
        }
        return sparseArray
    } finally {
        randomFile.closeQuietly()
    }
}

fun getSIZE_BYTES(companion: Short.Companion): Int = Short.SIZE_BYTES

/**
 * Masks away sign extension: the bytes FF FF FF FF give 4294967295 rather than -1.
 */
private fun getUnsignedInt(buffer: ByteBuffer, offset: Int): Long {
    return buffer.getInt(offset).toLong() and 0xffffffffL
}


/**
 * Gets the unsigned 16-bit value from the provided ByteBuffer at the specified
 * offset.
 */
private fun getUnsignedInt16(buffer: ByteBuffer, offset: Int): Int {
    return buffer.getShort(offset).toInt() and 0xffff
}


/** Gets the unsigned 2-bytes little-endian value from the specified byte string starting at
 * the specified offset.  */
private fun ByteString.getUnsignedInt16(offset: Int): Int {
    // Little-endian: the bytes 34 12 give 0x1234.
    val b1 = this[offset]
    val b2 = this[offset + 1]
    return ((b2.toInt() and 0xff) shl 8) or (b1.toInt() and 0xff)
}
