/*
 * Flags that its producer has started since the last reset, and adds that one flag to what
 * SpecificProducterListener records under the memory_time key.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

class BitmapMemoryCacheProducerListener : SpecificProducterListener() {

    internal var isPerformed = false

    override val costTimeKey: String
        get() = "memory_time"

    override val errorCodeValue: String
        get() = "1"

    override fun onProducerStart(requestId: String, producerName: String) {
        super.onProducerStart(requestId, producerName)
        isPerformed = true
    }

    override fun onReset() {
        super.onReset()
        isPerformed = false
    }

    companion object {
        const val NAME = "BitmapMemoryCacheProducer"
    }
}
