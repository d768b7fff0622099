package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import com.bilibili.lib.image2.fresco.format.MP4Format

import f3.b_2

class DecodeProducterListener : SpecificProducterListener() {

    private var width: String? = null

    private var height: String? = null

    private var imageFormat: String = "unknow"

    /**
     * Returns "1" for the three formats treated as animated, including MP4, and "0" for anything
     * else, null included.
     */
    private fun parseAnimatedFlag(format: String?): String {
        return if (format == b_2.c.a() || format == b_2.j.a()
                || format == MP4Format.MP4.a()) "1" else "0"
    }

    /**
     * Expects "WxH", e.g. "640x480" gives width "640" and height "480"; any other shape leaves the
     * previous values.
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
     * Several formats share code "4"; unknown or null formats report "-1".
     */
    private fun getExtCode(format: String?): String {
        return when (format) {
            b_2.a.a() -> "0"
            b_2.b.a() -> "1"
            b_2.c.a() -> "2"
            b_2.j.a(), b_2.h.a(),
            b_2.i.a(), b_2.g.a(),
            b_2.f.a() -> "4"
            b_2.k.a() -> "6"
            MP4Format.MP4.a() -> "9"
            b_2.l.a() -> "15"
            else -> "-1"
        }
    }

    override fun getCostTimeKey(): String {
        return "dec_time"
    }

    override fun getErrorCodeValue(): String {
        return "3"
    }

    override fun getRecordInfoMap(): MutableMap<String, String?> {
        return super.getRecordInfoMap().also {
            it["ext"] = getExtCode(imageFormat)
            it["width"] = width
            it["height"] = height
            it["is_animated"] = parseAnimatedFlag(imageFormat)
        }
    }

    override fun onProducerFinishWithFailure(requestId: String?, producerName: String?, throwable: Throwable?, extraMap: Map<String, String>?) {
        super.onProducerFinishWithFailure(requestId, producerName, throwable, extraMap)
        extraMap?.get("imageFormat")?.let {
            imageFormat = it
        }
    }

    override fun onProducerFinishWithSuccess(requestId: String?, producerName: String?, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        extraMap?.get("imageFormat")?.let {
            imageFormat = it
        }
        // The "-1x-1" filter applies only to encodedImageSize; bitmapSize is used as given, and
        // requestedImageSize is the last fallback.
        val size = extraMap?.get("bitmapSize") ?: extraMap?.get("encodedImageSize")
        ?.takeIf { it != "-1x-1" }
                ?: extraMap?.get("requestedImageSize")
        parseSize(size)
    }

    companion object {
        const val NAME = "DecodeProducer"
    }
}
