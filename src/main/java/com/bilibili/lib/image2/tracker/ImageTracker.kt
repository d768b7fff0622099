/*
 * Sends image-related tracking events through the report hook of the initialization config's
 * imageReportConfig. Each event carries a name, a parameter map, a debug flag and a sample value.
 * Image-load events pick a bucket and a sample from two config switches and a request-time
 * threshold. Other events use a fixed sample of 100, or one read from BiliImageLoader samplers
 * with a fallback of 100. The load, empty-lifecycle, wrap-content and MP4 reports run inside
 * runCatching, so config or sampler errors there are swallowed.
 */
package com.bilibili.lib.image2.tracker

import com.bilibili.lib.foundation.env.Env
import com.bilibili.lib.foundation.env.EnvManager
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.bilibili.lib.image2.BiliImageLoader
import com.bilibili.lib.image2.ImageLog

object ImageTracker {
    private const val TRACKT_IMAGE = "public.image.image-load-scene.preload.track"

    private const val TRACKT_IMAGE_ILLEGAL_URL = "public.image.illegal-url.track"
    private const val TRACKT_IMAGE_VIEW_DRAW_BITMAP_RECYCLE_ERROR = "public.image.recycle-error.track"
    private const val TRACKT_IMAGE_EMPTY_LIFECYCLE = "public.image.empty-lifecycle.track"
    private const val TRACKT_IMAGE_WRAP_CONTETNT_COMPAT = "public.image.wrap-content_compat.track"
    private const val TRACKT_IMAGE_AVIF_LINK_ERROR = "public.image.avif-link-error.track"

    private const val TAG = "ImageTracker"

    /**
     * Writes in_bucket into the caller's map, so the caller sees params changed after the call.
     */
    @JvmStatic
    fun reportImageLoad(params: MutableMap<String, String?>, fromCache: Boolean) {
        runCatching {
            if (EnvManager.current == Env.TEST) {
                ImageLog.i("LOAD_TRACK", params.toString())
            }
            val isTimeout = isImageReqTimeout(params["req_time"])

            // 这里有点麻烦，需要分两种情况。分别打点
            var shouldReport = if (isEnableLoadReport()) {
                // When load reporting is on, every load is sent. A cache hit within the threshold
                // goes to bucket 4, and anything else goes to 5. For example, fromCache true with
                // req_time 3000 against a 2000 threshold gives 5.
                params["in_bucket"] = if (fromCache && !isTimeout) "4" else "5" // hit or target
                true
            } else if (isEnableLoadFailReport() && (!fromCache || isTimeout )) {
                // This branch is reached only when load reporting is off. Fail reporting then
                // sends non-cache or timed-out loads as bucket 3, and cache hits within the
                // threshold get sample 0.
                params["in_bucket"] = "3" // fail bucket.
                true
            } else {
                false
            }
            // The event is always passed to the hook. shouldReport only sets the sample to 100 or
            // 0, and the hook decides how to act on that.
            report(TRACKT_IMAGE, params, false, if (shouldReport) 100 else 0)
        }.onFailure {
            ImageLog.e(TAG, it.message ?: "none")
        }
    }

    @JvmStatic
    fun reportIllegalFormatUrl(params: Map<String, String>) {
        // Unlike the load report, this path has no runCatching, so a failure in the report hook
        // reaches the caller.
        report(TRACKT_IMAGE_ILLEGAL_URL, params, true, 100)
    }

    @JvmStatic
    fun reportImageRecycleError(params: Map<String, String?>) {
        report(TRACKT_IMAGE_VIEW_DRAW_BITMAP_RECYCLE_ERROR, params, true, 100)
    }

    @JvmStatic
    fun reportEmptyLifecycle(tagName : String, uri: String?) {
        runCatching {
            val params = mutableMapOf<String,String>()
            params["tagName"] = tagName
            // A null uri is sent as an empty string, so the map never holds null values.
            params["uri"] = uri ?: ""
            report(TRACKT_IMAGE_EMPTY_LIFECYCLE, params, true, reportEmptyLifecycleSample())
        }
    }


    private fun reportWrapContentCompat(type: String, tagName: String?, displayName: String?) {
        runCatching {
            val params = mutableMapOf<String,String>()
            params["type"] = type
            params["tag"] = tagName ?: ""
            params["msg"] = displayName ?: ""
            report(TRACKT_IMAGE_WRAP_CONTETNT_COMPAT, params, true, reportWrapContentSample())
        }
    }

    @JvmStatic
    fun reportWrapContentViewCompat(tagName: String?, displayName: String?) {
        // Type "1" marks the view case; reportWrapContentUrlCompat sends "2" under the same event.
        reportWrapContentCompat("1", tagName, displayName)
    }

    @JvmStatic
    fun reportWrapContentUrlCompat(tagName: String?, displayName: String?) {
        reportWrapContentCompat("2", tagName, displayName)
    }

    @JvmStatic
    fun reportAvifLinkError(params: Map<String, String>) {
        report(TRACKT_IMAGE_AVIF_LINK_ERROR, params, true, 100)
    }

    private const val MP4_PREPARE_STRATEGY_REFLECT_FAIL_MSG = "reportMP4PrepareStrategyReflectFail"

    @JvmStatic
    fun reportMP4PrepareStrategyReflectFail() {
        runCatching {
            // This reuses the image-load event name, with a fixed load_error marker and
            // image_extension "special", instead of using its own event.
            report(
                TRACKT_IMAGE,
                mapOf(
                    "load_error" to MP4_PREPARE_STRATEGY_REFLECT_FAIL_MSG,
                    "image_extension" to "special"
                ),
                false, reportMP4PrepareStrategyReflectFailSample()
            )
        }
    }

    // ---------------------------------------- 参数判断 --------------------------------------

    private fun reportEmptyLifecycleSample() : Int {
        // A null sampler, or a sampler whose value fails toInt(), falls back to sample 100.
        return runCatching { BiliImageLoader.getEmptyLifecycleSampler()?.toInt() ?: 100 }.getOrDefault(100)
    }

    private fun reportMP4PrepareStrategyReflectFailSample() : Int {
        return runCatching { BiliImageLoader.getMP4PrepareStrategyReflectFailSampler()?.toInt() ?: 100 }.getOrDefault(100)
    }

    private fun reportWrapContentSample() : Int {
        return runCatching { BiliImageLoader.getWrapContentCompatSampler()?.toInt() ?: 100 }.getOrDefault(100)
    }

    private fun isImageReqTimeout(reqTimeStr : String?) : Boolean {
        return runCatching {
            val timeout = BiliImageInitializationConfig
                .imageConfig.imageReportConfig.getImageReqTimeoutThresholdMs()
            // A missing req_time becomes -1, which counts as not timed out for any non-negative
            // threshold. A non-numeric value throws and also yields false.
            val reqTime = reqTimeStr?.toInt() ?: -1
            // The comparison is strict. With threshold 2000, a req_time of 2000 is not a timeout,
            // while 2001 is.
            timeout < reqTime
        }.getOrDefault(false)
    }

    private fun isEnableLoadReport() : Boolean {
        return runCatching {
            BiliImageInitializationConfig
                .imageConfig.imageReportConfig.isEnableReportImageLoadInfo()
        }.getOrDefault(false)
    }

    private fun isEnableLoadFailReport() : Boolean {
        return runCatching {
            BiliImageInitializationConfig
                .imageConfig.imageReportConfig.isEnableReportImageFailInfo()
        }.getOrDefault(false)
    }

    // ---------------------------------------- report

    private fun report(
        eventName: String,
        params: Map<String, String?>,
        debug: Boolean,
        sample: Int
    ) {
        // Every event passes through this call. Its exceptions are caught only where the caller
        // wraps the call in runCatching.
        BiliImageInitializationConfig.imageConfig.imageReportConfig.onReport(eventName, params, debug, sample)
    }
}
