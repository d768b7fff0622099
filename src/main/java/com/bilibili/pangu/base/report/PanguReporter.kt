/*
 * Gathers CPU and screen details of the device into a string map and hands it to
 * Neurons.trackSetup with a callback that always returns true.
 */
package com.bilibili.pangu.base.report

import android.content.res.Resources
import com.bilibili.droid.RomUtils
import com.bilibili.lib.neuron.api.Neurons
import tv.danmaku.android.util.getCpuAbi
import tv.danmaku.android.util.getCpuName
import tv.danmaku.android.util.getCpuProcessor

object PanguReporter {
    fun trackSetup() {
        // The system Resources are used, so these metrics are not tied to any activity's
        // configuration; every value is a string, and the ROM check becomes "1" or "0".
        val deviceInfos = Resources.getSystem().displayMetrics.run {
            mapOf(
                "abi" to getCpuAbi().name,
                "cpu_name" to getCpuName(),
                "cpu_processor" to getCpuProcessor(),
                "density" to density.toString(),
                "screen_width" to widthPixels.toString(),
                "screen_height" to heightPixels.toString(),
                "xdpi" to xdpi.toString(),
                "ydpi" to ydpi.toString(),
                "is_harmony" to if (RomUtils.isHarmony()) "1" else "0"
            )
        }

        Neurons.trackSetup(deviceInfos) { true }
    }
}
