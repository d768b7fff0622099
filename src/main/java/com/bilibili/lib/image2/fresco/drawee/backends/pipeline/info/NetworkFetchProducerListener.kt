/*
 * Records network fetch time under net_time, sets error code "4" on failure, and reports the image
 * size from the success extras as size.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

class NetworkFetchProducerListener : SpecificProducterListener() {

    companion object {
        const val NAME = "NetworkFetchProducer"
    }

    private var imageSize: String? = null

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        // The size is left unchanged when the extras are missing or have no image_size.
        extraMap ?: return
        imageSize = extraMap["image_size"] ?: return
    }

    override fun getRecordInfoMap(): MutableMap<String, String?> {
        val infoMap = super.getRecordInfoMap()
        if (imageSize != null) {
            infoMap["size"] = imageSize
        }
        return infoMap
    }

    override val costTimeKey get() = "net_time"

    override val errorCodeValue get() = "4"
}
