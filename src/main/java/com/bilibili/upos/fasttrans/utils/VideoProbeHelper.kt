/*
 * Two independent static probes: getMetaInfo returns JSON of the build plus whatever
 * MediaMetadataRetriever extracts, and getMoovBox walks the file's top-level MP4 boxes from offset
 * zero until it meets moov. Failures are absorbed, the first by adding an error field, the second
 * by returning null.
 */
package com.bilibili.upos.fasttrans.utils

import android.media.MediaMetadataRetriever
import org.json.JSONObject
import java.io.RandomAccessFile

/**
 * Reads what the encode-while-upload path needs from a video: its metadata (sent as the meta
 * file) and where its moov box lies (those chunks go first).
 */
class VideoProbeHelper {

    class BvcXcodeMoov(val size: Long, val offset: Long)

    companion object {
        fun getMetaInfo(path: String?, versionCode: String?): String {
            val json = JSONObject().put("build", versionCode ?: "")
            // With no path the result holds only build.
            if (path.isNullOrEmpty()) return json.toString()
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                mapOf(
                    "duration" to MediaMetadataRetriever.METADATA_KEY_DURATION,
                    "width" to MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    "height" to MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                    "rotation" to MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                    "bitrate" to MediaMetadataRetriever.METADATA_KEY_BITRATE,
                    "mime" to MediaMetadataRetriever.METADATA_KEY_MIMETYPE
                ).forEach { (name, key) -> retriever.extractMetadata(key)?.let { json.put(name, it) } }
            } catch (e: Exception) {
                // Fields extracted before the failure stay in the JSON beside error.
                json.put("error", e.toString())
            } finally {
                retriever.release()
            }
            return json.toString()
        }

        /** The top-level moov box of an MP4 file, or null. */
        fun getMoovBox(path: String?, bizId: String?): BvcXcodeMoov? {
            if (path.isNullOrEmpty()) return null
            return try {
                RandomAccessFile(path, "r").use { file ->
                    var offset = 0L
                    while (offset + 8 <= file.length()) {
                        file.seek(offset)
                        // The 32-bit size is read unsigned: bytes 80 00 00 00 give 2147483648, not
                        // a negative number.
                        var size = file.readInt().toLong() and 0xFFFFFFFFL
                        val type = ByteArray(4).also { file.readFully(it) }.toString(Charsets.US_ASCII)
                        // Size 1 means a 64-bit size follows the type; size 0 means the box runs
                        // to the end of the file.
                        if (size == 1L) size = file.readLong() else if (size == 0L) size = file.length() - offset
                        if (type == "moov") return BvcXcodeMoov(size, offset)
                        // A size under 8 can't move past its own header, so the walk stops here
                        // rather than looping in place.
                        if (size < 8) return null
                        // Example: an ftyp box of size 32 at offset 0 moves offset to 32; a
                        // 5000-byte moov there returns size 5000, offset 32.
                        offset += size
                    }
                    null
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
