/*
 * Supplies only a timing key and an error code; everything else it records comes from
 * SpecificProducterListener.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

class EncodedMemoryCacheProducerListener : SpecificProducterListener() {
    override val costTimeKey: String
        get() = "memory_encode_time"

    override val errorCodeValue: String
        get() = "2"

    companion object {
        const val NAME = "EncodedMemoryCacheProducer"
    }
}
