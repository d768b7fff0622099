/*
 * Turns image perf status callbacks into one load report per request. Status 0 clears per-request
 * state in the wrapped listener, and statuses 5 and 3 build a failure or success map and hand it
 * to ImageTracker. A report goes out only when cacheKeyImageRequest is set, the origin is 5, and
 * the bitmap memory cache producer did not run for that request id.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info

import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.tracker.ImageTracker
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.imagepipeline.request.ImageRequest

import com.facebook.drawee.backends.pipeline.info.ImagePerfData
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener

class ImagePerDataPipelineListener private constructor() : ImagePerfDataListener {

    private val wrapperListener = ImagePerDataWrapperListener()

    internal var cacheKeyImageRequest: ImageRequest? = null

    /**
     * A null request id skips the memory cache check, so the decision then rests on the other two
     * conditions alone.
     */
    private fun isReportable(info: ImagePerfData): Boolean {
        return info.requestId.let {
            return@let cacheKeyImageRequest != null
                    && info.imageOrigin == 5
                    && (it == null
                    || !wrapperListener.isBitmapMemoryCachePerformed(it))
        }
    }

    private fun reportFailure(info: ImagePerfData) {
        if (isReportable(info)) {
            val reportOutput = buildReportMap(info, false).also {
                // Failure time runs from submit to failure, success time from submit to the final image.
                it["req_time"] = (info.controllerFailureTimeMs - info.controllerSubmitTimeMs).toString()
                // Failure reports always carry error code "6", whichever stage failed.
                it["error_code"] = "6"
            }
            ImageTracker.reportImageLoad(reportOutput, false)
        }
    }

    private fun reportSuccess(info: ImagePerfData) {
        if (isReportable(info)) {
            val reportOutput = buildReportMap(info, true).also {
                // For example, submit at 1000 ms and final image set at 1350 ms give req_time
                // "350".
                it["req_time"] = (info.controllerFinalImageSetTimeMs - info.controllerSubmitTimeMs).toString()
            }
            ImageTracker.reportImageLoad(reportOutput, true)
        }
    }

    private fun buildReportMap(info: ImagePerfData, success: Boolean): MutableMap<String, String?> {
        // Falls back to cacheKeyImageRequest when the perf data carries no request, so that url,
        // style and extension can still be filled.
        val firstImageRequest = info.imageRequest ?: cacheKeyImageRequest
        // Stage timings not measured here start at "-2" and memory_time at "0". Missing image info
        // gives width and height "0".
        return mutableMapOf(
                "width" to (info.imageInfo?.width?.toString() ?: "0"),
                "height" to (info.imageInfo?.height?.toString() ?: "0"),
                "image_ext" to firstImageRequest?.let { UtilsKt.getImageExt(it) },
                "req_url" to firstImageRequest?.sourceUri?.toString(),
                "style" to firstImageRequest?.let { UtilsKt.getImageStyle(it) },
                "origin" to UtilsKt.parseOrigin(info.imageOrigin, success),
                "memory_time" to "0",
                "is_animated" to "0",
                "net_time" to "-2",
                "disk_time" to "-2",
                "dec_time" to "-2",
                "memory_encode_time" to "-2"
        )
    }

    private fun resetListener(requestId: String?) {
        wrapperListener.reset(requestId)
    }

    override fun onImageVisibilityUpdated(info: ImagePerfData?, visibility: Int) {
        // do nothing
    }

    override fun onImageLoadStatusUpdated(info: ImagePerfData?, status: Int) {
        info ?: return
        // Errors from resetting or reporting are logged and swallowed, so they never escape to the
        // caller of this callback.
        try {
            when (status) {
                0 -> {
                    resetListener(info.requestId)
                }
                5 -> {
                    reportFailure(info)
                }
                3 -> {
                    reportSuccess(info)
                }
            }
        } catch (e: Throwable) {
            ImageLog.e("ImagePerDataListenerImpl", "happen unknow exception", e)
        }
    }

    internal fun registerSpecificProducterListener(listener: PipelineDraweeController?) {
        wrapperListener.registerSpecificProducterListener(listener)
    }

    companion object {
        /**
         * Returns null when load info collection is disabled or when reading the config throws, so
         * callers must handle a missing listener.
         */
        fun obtain() = try {
            if (BiliImageInitializationConfig.imageConfig.imageReportConfig.isEnableCollectImageLoadInfo)
                ImagePerDataPipelineListener() else null
        } catch (e: Throwable) {
            null
        }
    }
}
