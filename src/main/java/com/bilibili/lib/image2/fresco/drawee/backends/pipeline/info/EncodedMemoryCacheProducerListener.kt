package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

/**
 * Adds only its own cost-time key and error code "2".
 */
class EncodedMemoryCacheProducerListener : SpecificProducterListener() {
    override fun getCostTimeKey(): String {
        return "memory_encode_time"
    }

    override fun getErrorCodeValue(): String {
        return "2"
    }

    companion object {
        const val NAME = "EncodedMemoryCacheProducer"
    }
}
