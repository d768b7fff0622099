/*
 * Collects per-request timing and error details from image pipeline callbacks and reports them
 * through ImageTracker when a request succeeds or fails. onRequestStart stores a start time and a
 * fresh set of producer listeners under the request id. Later producer callbacks are forwarded by
 * producer name to the matching listener, and onUltimateProducerReached records the origin. On
 * success or failure the listeners' record maps are merged into one report and both per-request
 * entries are then removed; cancellation removes them without reporting.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import android.annotation.SuppressLint
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.tracker.ImageTracker
import com.facebook.common.time.AwakeTimeSinceBootClock
import com.facebook.imagepipeline.request.ImageRequest
import java.util.concurrent.ConcurrentHashMap
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils

/**
 * Built only through obtain. The default mapProvider runs once per started request, so each
 * request gets its own listener instances, and producers whose names are not keys in the map are
 * ignored.
 */
@SuppressLint("long2int")
class ImagePerRequestListenerImpl private constructor(
    private val mapProvider: () -> Map<String, SpecificProducterListener> = {
        mutableMapOf<String, SpecificProducterListener>().apply {
            put("DecodeProducer", DecodeProducterListener())
            put(NetworkFetchProducerListener.NAME, NetworkFetchProducerListener())
            put("EncodedMemoryCacheProducer", EncodedMemoryCacheProducerListener())
            put("BitmapMemoryCacheProducer", BitmapMemoryCacheProducerListener())
            put("BitmapMemoryCacheGetProducer", BitmapMemoryCacheGetProducerListener())
            put("DiskCacheProducer", DiskCacheReadProducerListener())
        }
    }) : BaseRequestListener() {

    companion object {
        /**
         * Returns null when load-info collection is disabled in the image config or when reading
         * that config throws, so callers must handle a missing listener.
         */
        fun obtain(): ImagePerRequestListenerImpl? {
            try {
                return if (BiliImageInitializationConfig.imageConfig.imageReportConfig.isEnableCollectImageLoadInfo) {
                    ImagePerRequestListenerImpl()
                } else {
                    null
                }
            } catch (e: Throwable) {
                return null
            }
        }
    }

    // origin starts as "-2" and is overwritten by onUltimateProducerReached; failUltimateName is
    // set only for an unsuccessful ultimate producer.
    private data class PreData(var imageRequest: ImageRequest?, var startTimeMs: Long, var origin: String, var failUltimateName: String? = null)

    // Both maps are keyed by request id and are concurrent maps, so callbacks for different
    // requests can read and write them at the same time.
    private val producerListeners = ConcurrentHashMap<String, Map<String, SpecificProducterListener>>()
    private val clock: AwakeTimeSinceBootClock = AwakeTimeSinceBootClock.get()
    private val preDataMap = ConcurrentHashMap<String, PreData>()

    // Must run only after reportRequest, because the report reads both entries.
    private fun removeRequest(requestId: String) {
        producerListeners.remove(requestId)
        preDataMap.remove(requestId)
    }

    // An origin still at "-2" means no ultimate producer was reported for this request, so it is
    // reported as UtilsKt.parseOrigin(5, true) and flagged as bundled.
    private fun fillBundledOrigin(requestId: String, infoMap: MutableMap<String, String?>) = preDataMap[requestId]?.apply {
        if (origin == "-2") {
            infoMap["origin"] = UtilsKt.parseOrigin(5, true)
            infoMap["bundled"] = "1"
        }
    }

    // Merges every listener's record map in iteration order, so a key that several listeners
    // share, such as error_code or error_msg, keeps the last listener's value; onRequestFailure
    // recomputes those two keys with collectRecordValue for this reason.
    private fun collectRecordInfo(requestId: String): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        producerListeners[requestId]?.entries?.forEach {
            val recordMap = it.value.getRecordInfoMap()
            map.putAll(recordMap)
        }
        return map
    }

    // Joins the non-null values for key from all listeners with "##;", so "a" then "b" gives
    // "a##;b". Returns an empty string when the request is unknown or no listener has a value.
    private fun collectRecordValue(requestId: String, key: String): String {
        var value = ""
        producerListeners[requestId]?.let {
            it.entries.forEach { entry ->
                val oneValue = entry.value.getRecordInfoMap()[key]
                if (oneValue != null) {
                    if (value.isNotEmpty()) {
                        value += "##;$oneValue"
                    } else {
                        value = oneValue
                    }
                }
            }
        }
        return value
    }

    private fun isBitmapMemoryCacheProducerPerformed(requestId: String): Boolean {
        producerListeners[requestId]?.let {
            val bitmapMemoryCacheProducerListener = it["BitmapMemoryCacheProducer"]
            if (bitmapMemoryCacheProducerListener is BitmapMemoryCacheProducerListener) {
                if (bitmapMemoryCacheProducerListener.isPerformed) {
                    return true
                }
            }
        }
        return false
    }

    // Returns false for an unregistered request. Otherwise returns true, unless both the
    // BitmapMemoryCacheProducer and BitmapMemoryCacheGetProducer entries are
    // BitmapMemoryCacheProducerListener instances with isPerformed set, in which case it returns
    // false.
    internal fun isBitmapMemoryCachePerformed(requestId: String): Boolean {
        producerListeners[requestId]?.let {
            val bitmapMemoryCacheProducerListener = it["BitmapMemoryCacheProducer"]
            if (bitmapMemoryCacheProducerListener is BitmapMemoryCacheProducerListener) {
                if (bitmapMemoryCacheProducerListener.isPerformed) {
                    val bitmapMemoryCacheGetProducerListener = it["BitmapMemoryCacheGetProducer"]
                    if (bitmapMemoryCacheGetProducerListener is BitmapMemoryCacheProducerListener) {
                        if (bitmapMemoryCacheGetProducerListener.isPerformed) {
                            return false
                        }
                    }
                }
            }
            return true
        }
        return false
    }

    // Lets the base class handle the callback first, then forwards it to this request's listener
    // for producerName if both exist.
    override fun onProducerFinishWithFailure(requestId: String, producerName: String, t: Throwable?, extras: Map<String, String>?) {
        super.onProducerFinishWithFailure(requestId, producerName, t, extras)
        producerListeners[requestId]?.let {
            it[producerName]?.onProducerFinishWithFailure(requestId, producerName, t, extras)
        }
    }

    override fun onProducerFinishWithSuccess(requestId: String, producerName: String, extraMap: Map<String, String>?) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        producerListeners[requestId]?.let {
            it[producerName]?.onProducerFinishWithSuccess(requestId, producerName, extraMap)
        }
    }

    override fun onProducerStart(requestId: String, producerName: String) {
        super.onProducerStart(requestId, producerName)
        producerListeners[requestId]?.let {
            it[producerName]?.onProducerStart(requestId, producerName)
        }
    }

    override fun onRequestFailure(request: ImageRequest, requestId: String, throwable: Throwable?, isPrefetch: Boolean) {
        super.onRequestFailure(request, requestId, throwable, isPrefetch)
        // Keys set in this callback override the common fields, so origin is always parseOrigin(1,
        // false) here, whatever the ultimate producer was.
        reportRequest(requestId, false) {
            it.putAll(collectRecordInfo(requestId))
            it["error_msg"] = collectRecordValue(requestId, "error_msg")
            it["error_code"] = collectRecordValue(requestId, "error_code")
            var errMsg = "unexpected"
            if (throwable != null) {
                // Uses the message first, then the class's canonical name, and keeps "unexpected"
                // if both are null.
                errMsg = throwable.message ?: throwable.javaClass.canonicalName ?: errMsg
            }
            it["error_msg_extra"] = errMsg
            it["origin"] = UtilsKt.parseOrigin(1, false)
        }
        removeRequest(requestId)
    }

    override fun onRequestStart(request: ImageRequest?, callerContextObject: Any?, requestId: String, isPrefetch: Boolean) {
        super.onRequestStart(request, callerContextObject, requestId, isPrefetch)
        // A null request registers nothing, so every later callback for this id does nothing and
        // no report is sent.
        if (request != null) {
            preDataMap[requestId] = PreData(request, clock.now(), "-2")
            // A second start with the same id replaces the earlier listeners and discards what
            // they recorded.
            producerListeners[requestId] = mapProvider()
        }
    }

    override fun onRequestSuccess(request: ImageRequest, requestId: String, isPrefetch: Boolean) {
        super.onRequestSuccess(request, requestId, isPrefetch)
        reportRequest(requestId, true) {
            it.putAll(collectRecordInfo(requestId))
            fillBundledOrigin(requestId, it)
        }
        removeRequest(requestId)
    }

    override fun onRequestCancellation(requestId: String) {
        super.onRequestCancellation(requestId)
        removeRequest(requestId)
    }

    override fun onUltimateProducerReached(requestId: String, producerName: String, successful: Boolean) {
        super.onUltimateProducerReached(requestId, producerName, successful)
        // The last call wins if more than one ultimate producer reports.
        preDataMap[requestId]?.origin = UtilsKt.parseOrigin(ImageOriginUtils.mapProducerNameToImageOrigin(producerName), successful)
        if (!successful) {
            preDataMap[requestId]?.failUltimateName = producerName
        }
    }

    // Clears each listener's recorded timing and error for the request but keeps its start time
    // and origin.
    internal fun reset(requestId: String) {
        producerListeners[requestId]?.forEach {
            it.value.reset()
        }
    }

    // Always asks producers for their extras map; NetworkFetchProducerListener reads image_size
    // from it.
    override fun requiresExtraMap(requestId: String) = true

    private fun reportRequest(
        requestId: String,
        success: Boolean,
        callback: (MutableMap<String, String?>) -> Unit
    ) {
        try {
            // Ids that were never started, or were already removed, are skipped silently.
            val data = preDataMap[requestId] ?: return
            // Milliseconds since onRequestStart on the same clock; a start at 1000 and a report at
            // 1250 gives "250".
            val costTime = clock.now() - data.startTimeMs
            val infoMap = mutableMapOf<String, String?>()
            infoMap["req_time"] = costTime.toString()
            infoMap["req_url"] = data.imageRequest?.sourceUri?.toString()
            infoMap["style"] = data.imageRequest?.let { UtilsKt.getImageStyle(it) }
            infoMap["image_ext"] = data.imageRequest?.let { UtilsKt.getImageExt(it) }
            infoMap["lowest_cache_level"] = data.imageRequest?.lowestPermittedRequestLevel?.name
            infoMap["origin"] = data.origin
            infoMap["fail_ultimate_name"] = data.failUltimateName
            callback(infoMap)
            // Fall back to the prepare time when the bitmap memory cache producer never ran
            if ("-2" == infoMap["memory_time"] && !isBitmapMemoryCacheProducerPerformed(requestId)) {
                infoMap["memory_time"] = infoMap["memory_prepare_time"]
                infoMap["memory_tag"] = "1"
            }
            // Any exception while building or sending the report is caught and logged here, so it
            // never leaves the pipeline callback.
            ImageTracker.reportImageLoad(infoMap, success)
        } catch (e: Throwable) {
            ImageLog.e("ImagePerDataCommonListener", "happen unknown exception", e)
        }
    }
}
