/*
 * Forwards the app's moves between foreground and background to BatteryTracer's feature plugins on
 * BatteryTracer's handler thread. Going to the background stores the uptime in backTime and calls
 * onBackground on each plugin. Coming back computes how long the app was away, passes that to each
 * plugin, reports every plugin whose triggerWarn is set, then clears all plugins. backTime is read
 * and written only inside posted tasks, so both happen on the same thread.
 */
package com.bilibili.lib.btrace.battery

import android.os.SystemClock
import com.bilibili.base.BiliContext
import com.bilibili.lib.btrace.Logger

class ActivityCallback : BiliContext.AppActivityLifecycleListener() {
    /**
     * 界面进入后台的时间
     */
    var backTime: Long = 0

    override fun onFirstActivityVisible() {
        try {
            BatteryTracer.handler?.post {
                try {
                    // Here the super call runs on the handler thread, whereas
                    // onLastActivityInvisible calls super on the caller's thread before posting.
                    super.onFirstActivityVisible()
                    // Zero until a background move has been recorded; for example, backTime 10000
                    // and now 70000 gives 60000 ms.
                    val duration = if (backTime > 0) {
                        SystemClock.uptimeMillis() - backTime
                    } else {
                        0L
                    }
                    Logger.i(BatteryTracer.TAG, "onForeground, duration:${duration}ms")
                    for (feature in BatteryTracer.featurePlugins) {
                        feature.onForeground(duration)
                        if (feature.triggerWarn) {
                            BatteryTracer.report(feature.TAG, duration)
                        }
                    }
                    // Clearing runs only after every plugin has been reported, so report still
                    // reads each plugin's snapshot before it is reset.
                    for (feature in BatteryTracer.featurePlugins) {
                        feature.clear()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onLastActivityInvisible() {
        super.onLastActivityInvisible()
        try {
            BatteryTracer.handler?.post {
                try {
                    backTime = SystemClock.uptimeMillis()
                    Logger.i(BatteryTracer.TAG, "onBackground")
                    for (feature in BatteryTracer.featurePlugins) {
                        feature.onBackground()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
