/*
 * Tracks, per reset cycle, whether its producer has started and whether a success reported a
 * cached value. These two flags come on top of whatever SpecificProducterListener records.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

class BitmapMemoryCacheGetProducerListener : SpecificProducterListener() {

    internal var isPerformed = false

    internal var isFinished = false

    override val costTimeKey: String
        get() = "memory_prepare_time"

    override val errorCodeValue: String
        get() = "1"

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        // Only an exact "true" counts. A missing map or key, or any other text, leaves isFinished
        // unchanged.
        if (extraMap?.get("cached_value_found") == "true") {
            isFinished = true
        }
    }

    override fun onProducerStart(requestId: String, producerName: String) {
        super.onProducerStart(requestId, producerName)
        isPerformed = true
    }

    override fun onReset() {
        super.onReset()
        isPerformed = false
        isFinished = false
    }

    companion object {
        const val NAME = "BitmapMemoryCacheGetProducer"
    }
}
