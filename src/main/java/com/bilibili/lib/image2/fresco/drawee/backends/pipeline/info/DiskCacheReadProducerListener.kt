/*
 * Records the encoded size reported when its producer finds a cached value. It adds that size as
 * "size" to the record map only when one was captured.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

class DiskCacheReadProducerListener : SpecificProducterListener() {

    private var encodedImageSize: String? = null

    override val costTimeKey: String
        get() = "disk_time"

    override val errorCodeValue: String
        get() = "5"

    override fun getRecordInfoMap(): MutableMap<String, String?> {
        return super.getRecordInfoMap().also { map ->
            encodedImageSize?.let {
                map["size"] = it
            }
        }
    }

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        // A miss, or a hit without encodedImageSize, keeps any earlier value rather than clearing
        // it.
        if (extraMap?.get("cached_value_found")?.takeIf {
                    it == "true"
                } != null) {
            extraMap.get("encodedImageSize")?.let {
                encodedImageSize = it
            }
        }
    }

    companion object {
        const val NAME = "DiskCacheProducer"
    }
}
