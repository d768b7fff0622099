package com.bilibili.lib.btrace

import com.bilibili.lib.btrace.battery.BatteryConfig
import com.bilibili.lib.btrace.fps.FrameConfig
import com.bilibili.lib.btrace.jank.JankConfig

class BTraceConfig {
    /**
     * If this is still null, init fills it with a btrace subfolder of the cache directory.
     */
    var traceFileDirectory: String? = null

    var enableMonitor = false
    var traceMainThread = true
    // the trailing lambda fills the last parameter, leaving the middle one at its default
    var jankConfig = JankConfig(null) { false }
    var frameConfig = FrameConfig()
    val batteryConfig = BatteryConfig()

    /**
     * This is stored as given; no unit is applied here.
     */
    var messageDumpInterval = 100L
}
