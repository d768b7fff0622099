/*
 * Collects decode details for the record map. Success and failure callbacks both store the
 * reported image format, and success also stores a size. getRecordInfoMap turns these into an
 * extension code, width, height and animated flag. A format that is never reported stays "unknow",
 * which yields ext "-1" and is_animated "0".
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import com.bilibili.lib.image2.fresco.format.MP4Format

import com.facebook.imageformat.DefaultImageFormats

class DecodeProducterListener : SpecificProducterListener() {

    private var width: String? = null

    private var height: String? = null

    private var imageFormat: String = "unknow"

    private fun parseAnimatedFlag(format: String?): String {
        return if (format == DefaultImageFormats.GIF.name || format == DefaultImageFormats.WEBP_ANIMATED.name
                || format == MP4Format.MP4.name) "1" else "0"
    }

    /**
     * Splits on "x" and keeps the result only when there are exactly two parts. "640x480" sets
     * width "640" and height "480", while null, "640" or "1x2x3" leaves the earlier values in
     * place.
     */
    private fun parseSize(size: String?) {
        size?.split("x")?.takeIf {
            it.size == 2
        }?.let {
            width = it[0]
            height = it[1]
        }
    }

    /**
     * Matches on format names as strings. All five WebP variants share code "4", and any unlisted
     * name gives "-1".
     */
    private fun getExtCode(format: String?): String {
        return when (format) {
            DefaultImageFormats.JPEG.name -> "0"
            DefaultImageFormats.PNG.name -> "1"
            DefaultImageFormats.GIF.name -> "2"
            DefaultImageFormats.WEBP_ANIMATED.name, DefaultImageFormats.WEBP_EXTENDED.name,
            DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA.name, DefaultImageFormats.WEBP_LOSSLESS.name,
            DefaultImageFormats.WEBP_SIMPLE.name -> "4"
            DefaultImageFormats.HEIF.name -> "6"
            MP4Format.MP4.name -> "9"
            "DNG" -> "15"
            else -> "-1"
        }
    }

    override val costTimeKey: String
        get() = "dec_time"

    override val errorCodeValue: String
        get() = "3"

    override fun getRecordInfoMap(): MutableMap<String, String?> {
        return super.getRecordInfoMap().also {
            it["ext"] = getExtCode(imageFormat)
            it["width"] = width
            it["height"] = height
            it["is_animated"] = parseAnimatedFlag(imageFormat)
        }
    }

    override fun onProducerFinishWithFailure(requestId: String, producerName: String, throwable: Throwable?, extraMap: Map<String, String>?) {
        super.onProducerFinishWithFailure(requestId, producerName, throwable, extraMap)
        extraMap?.get("imageFormat")?.let {
            imageFormat = it
        }
    }

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        extraMap?.get("imageFormat")?.let {
            imageFormat = it
        }
        // Takes bitmapSize first; if that is absent, encodedImageSize unless it is "-1x-1";
        // otherwise requestedImageSize. For example, no bitmapSize, encodedImageSize "-1x-1" and
        // requestedImageSize "300x200" give width "300" and height "200".
        val size = extraMap?.get("bitmapSize") ?: extraMap?.get("encodedImageSize")
        ?.takeIf { it != "-1x-1" }
                ?: extraMap?.get("requestedImageSize")
        parseSize(size)
    }

    companion object {
        const val NAME = "DecodeProducer"
    }
}
