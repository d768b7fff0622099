/*
 * Defines a custom MP4 image format, a checker for it and its decoder. The checker recognises MP4
 * by searching the header bytes for one of three ftyp brand strings. checker() returns a shared
 * lazily built checker when no switch is given, or a new checker gated by the supplied switch.
 * Both kinds of checker report UNKNOWN for input that does not match. The decoder is created once,
 * on first use, and shared afterwards.
 */
package com.bilibili.lib.image2.fresco.format

import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.fresco.decode.mp4.MP4ImageDecoder

import com.facebook.imageformat.ImageFormat
import com.facebook.imageformat.ImageFormatCheckerUtils

import com.facebook.common.internal.Supplier

import com.facebook.imagepipeline.decoder.ImageDecoder

/**
 * Custom MP4 image format together with its format checker and decoder.
 */
internal object MP4Format {
    val MP4 = ImageFormat("MP4", "mp4")

    private const val MP4_HEADER_LENGTH = 24

    private val MP4_HEADER = arrayOf(
        "ftypMSNV",
        "ftypiso5",
        "ftypisom"
    )

    fun checker(
        enableCheck: Supplier<Boolean>? = null
    ): ImageFormat.FormatChecker {
        return if (enableCheck != null) Checker(enableCheck) else defaultChecker
    }

    fun decoder(): ImageDecoder {
        return decoder
    }

    internal class Checker(
        private val enableCheck: Supplier<Boolean>? = null
    ): ImageFormat.FormatChecker {
        override fun determineFormat(bytes: ByteArray, length: Int): ImageFormat {
            // A null switch means the check always runs. A switch that returns false turns every
            // input into UNKNOWN.
            if (enableCheck == null || enableCheck.get()) {
                if (isMP4Header(bytes, length)) {
                    ImageLog.d("MP4_CHECKER", "switch: ${enableCheck?.let { "old way" } ?: "new way"}")
                    return MP4
                }
            }
            return ImageFormat.UNKNOWN
        }

        override fun getHeaderSize(): Int {
            return MP4_HEADER_LENGTH
        }
    }

    internal fun isMP4Header(bytes: ByteArray, length: Int): Boolean {
        // Fewer than 24 bytes can never match. length only gates this minimum, because the search
        // below scans bytes.size.
        if (length < MP4_HEADER_LENGTH) {
            return false
        }
        // The first brand found anywhere in the scanned bytes wins, so the order of MP4_HEADER
        // does not matter for the result.
        for (header in MP4_HEADER) {
            val headerBytes = ImageFormatCheckerUtils.asciiBytes(header)
            if (ImageFormatCheckerUtils.indexOfPattern(bytes, bytes.size, headerBytes, headerBytes.size) > -1) {
                return true
            }
        }
        return false
    }

    private val defaultChecker by lazy { Checker() }
    private val decoder by lazy { MP4ImageDecoder() }
}
