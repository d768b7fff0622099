/*
 * Records wake locks acquired while the app is in the background, through a listener registered
 * with PowerManagerServiceHooker, and warns about any held longer than the configured timeout.
 * Each acquire stores a WakeLockRecord keyed by its token and arms a delayed warning on
 * BatteryTracer's handler. A release removes the record and disarms it. Going to the foreground
 * stops recording and disarms every pending timer, while getSnapshot reports the records still in
 * the map.
 */
package com.bilibili.lib.btrace.battery.feature

import android.os.Handler
import android.os.IBinder
import android.os.WorkSource
import com.bilibili.lib.btrace.Logger
import com.bilibili.lib.btrace.battery.BatteryTracer
import com.bilibili.lib.btrace.battery.hooker.PowerManagerServiceHooker
import com.bilibili.lib.btrace.util.BTraceUtil
import java.util.concurrent.ConcurrentHashMap

class WakeLockMonitorFeature : BaseBatteryFeature() {
    override val TAG: String
        get() = "btrace-battery-wakelock"

    /**
     * Records stay here after onForeground disarms them, and are removed only by a background
     * release or by onClear.
     */
    var workingWakeLock = ConcurrentHashMap<IBinder, WakeLockRecord>()
    /**
     * True only between onBackground and onForeground; acquire and release events outside that
     * window are ignored.
     */
    var startCheck = false

    inner class WakeLockRecord(
        val beginTimeMs: Long,
        val token: IBinder,
        val tag: String?,
        val stack: String
    ) {
        var endTimeMs = 0L
        var runnable: Runnable? = null

        fun finish() {
            endTimeMs = System.currentTimeMillis()
        }

        fun startTimeoutMonitor(handler: Handler) {
            // Calls the outer feature's triggerWarn, which fires only if stopTimeoutMonitor has
            // not removed it within singleWakeLockTimeout.
            runnable = Runnable {
                triggerWarn()
            }
            handler.postDelayed(
                runnable!!,
                BatteryTracer.config.singleWakeLockTimeout
            )
        }

        fun stopTimeoutMonitor(handler: Handler) {
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
            runnable = null
        }
    }

    override fun getSnapshot(): Map<String, String> {
        val ret = HashMap<String, String>()
        val times = StringBuilder()
        val stacks = StringBuilder()
        val tags = StringBuilder()
        // Three parallel strings with one line per record, in the same iteration order; a null tag
        // is printed as "null".
        for (wakelock in workingWakeLock.elements()) {
            times.append(BTraceUtil.formatTime(wakelock.beginTimeMs)).append("\n")
            stacks.append(wakelock.stack).append(",\n")
            tags.append(wakelock.tag).append("\n")
        }
        ret["wakelock_record_time"] = times.toString()
        ret["wakelock_record_tag"] = tags.toString()
        ret["wakelock_record_stack"] = stacks.toString()
        return ret
    }

    override fun onTurnOn() {
        val handler = BatteryTracer.handler
        listener = object : PowerManagerServiceHooker.IListener {
            override fun onAcquireWakeLock(
                token: IBinder?,
                flags: Int,
                tag: String?,
                packageName: String?,
                ws: WorkSource?,
                historyTag: String?
            ) {
                Logger.i(TAG, "onAcquireWakeLock:$token")
                if (!startCheck || token == null) {
                    return
                }
                workingWakeLock.put(
                    token,
                    WakeLockRecord(
                        System.currentTimeMillis(),
                        token,
                        tag,
                        BTraceUtil.stacktraceToString(Throwable().stackTrace)
                    ).apply { startTimeoutMonitor(handler) })
            }

            override fun onReleaseWakeLock(token: IBinder?, flags: Int) {
                Logger.i(TAG, "onReleaseWakeLock:$token")
                if (!startCheck) {
                    return
                }
                workingWakeLock.remove(token)?.apply {
                    finish()
                    stopTimeoutMonitor(handler)
                }
            }
        }
        PowerManagerServiceHooker.addListener(listener)
    }

    override fun onTurnOff() {
        PowerManagerServiceHooker.removeListener(listener)
    }

    override fun onForeground(time: Long) {
        startCheck = false
        // Timers are cancelled but records are kept, so a later snapshot still lists them.
        workingWakeLock.elements().iterator().forEach {
            it.finish()
            it.stopTimeoutMonitor(BatteryTracer.handler)
        }
    }

    override fun onBackground() {
        startCheck = true
    }

    override fun onClear() {
        workingWakeLock.clear()
    }

    var listener: PowerManagerServiceHooker.IListener? = null
}
