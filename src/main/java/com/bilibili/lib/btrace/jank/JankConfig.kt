/*
 * Parses jank-detection settings from an optional JSON string and logs the result. Null, empty or
 * malformed input keeps the defaults of 80, 300 and 52, and so does each missing key.
 */
package com.bilibili.lib.btrace.jank

import android.text.TextUtils
import com.bilibili.lib.btrace.Logger
import callback.Callback
import org.json.JSONObject

class JankConfig(
    json: String?,
    val idleDetect: Boolean = false,
    val sampler: Callback<Boolean>
) {
    /**
     * Compared against each message's duration in JankMonitor to decide whether to upload.
     */
    var jankThreshold: Int
    var maxCount: Int
    /**
     * Delay between stack samples, passed to sendEmptyMessageDelayed in milliseconds.
     */
    var dumpInterval: Int

    init {
        var jankThreshold = 80
        var maxCount = 300
        var dumpInterval = 52
        // optInt falls back per key, while a JSON parse error leaves all three values at their
        // defaults.
        if (!TextUtils.isEmpty(json)) {
            try {
                val jsonObject = JSONObject(json)
                jankThreshold = jsonObject.optInt("jank_threshold", 80)
                maxCount = jsonObject.optInt("max_stack_trace_count", 300)
                dumpInterval = jsonObject.optInt("dump_interval", 52)
            } catch (e: Exception) {
            }
        }
        this.jankThreshold = jankThreshold
        this.maxCount = maxCount
        this.dumpInterval = dumpInterval
        Logger.i(
            "btrace-jank-config",
            "jankThreshold=" + jankThreshold + ", maxCount=" + maxCount + ", dumpInterval=" +
                    dumpInterval
        )
    }
}
