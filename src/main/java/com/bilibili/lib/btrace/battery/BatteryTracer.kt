/*
 * Coordinates six battery feature plugins. init registers them in a fixed order. onAlive turns
 * each plugin on and registers ActivityCallback; onDead clears each plugin, turns it off and
 * unregisters the callback. report merges the snapshots of matching plugins with readings from the
 * sticky ACTION_BATTERY_CHANGED broadcast and uploads them under a battery event key.
 * reportHookFailed uploads caller data under a separate key. The handler thread is created lazily
 * on first access and is then reused.
 */
package com.bilibili.lib.btrace.battery

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.HandlerThread
import com.bilibili.base.BiliContext
import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.BaseTracer
import com.bilibili.lib.btrace.battery.feature.AlarmMonitorFeature
import com.bilibili.lib.btrace.battery.feature.BaseBatteryFeature
import com.bilibili.lib.btrace.battery.feature.BluetoothMonitorFeature
import com.bilibili.lib.btrace.battery.feature.JiffiesMonitorFeature
import com.bilibili.lib.btrace.battery.feature.LocationMonitorFeature
import com.bilibili.lib.btrace.battery.feature.WakeLockMonitorFeature
import com.bilibili.lib.btrace.battery.feature.WifiMonitorFeature

object BatteryTracer : BaseTracer() {
    const val TAG = "btrace-battery-tracer"

    /**
     * List order sets the order of onTurnOn and clear calls, of callback iteration and of snapshot
     * merging in report.
     */
    internal val featurePlugins = ArrayList<BaseBatteryFeature>()
    val config: BatteryConfig
        get() = BTrace.config.batteryConfig

    private val activityCallback = ActivityCallback()

    /**
     * Synchronized so that concurrent first accesses create only one HandlerThread; after that,
     * the same handler survives onAlive and onDead cycles.
     */
    @get:Synchronized
    var handler: Handler? = null
        get() {
            if (field == null) {
                HandlerThread(TAG).also { it.start() }.let { field = Handler(it.looper) }
            }
            return field
        }
        private set

    init {
        featurePlugins.add(AlarmMonitorFeature())
        featurePlugins.add(BluetoothMonitorFeature())
        featurePlugins.add(LocationMonitorFeature())
        featurePlugins.add(WifiMonitorFeature())
        featurePlugins.add(WakeLockMonitorFeature())
        featurePlugins.add(JiffiesMonitorFeature())
    }

    override fun onAlive() {
        super.onAlive()
        for (plugin in featurePlugins) {
            plugin.onTurnOn()
        }
        BiliContext.registerActivityStateCallback(activityCallback)
    }

    override fun onDead() {
        super.onDead()
        for (plugin in featurePlugins) {
            // Cleared before being turned off, so no collected state carries over into the next
            // onAlive.
            plugin.clear()
            plugin.onTurnOff()
        }
        BiliContext.unregisterActivityStateCallback(activityCallback)
    }

    fun report(tag: String, duration: Long) {
        val data = HashMap<String, String>()
        for (plugin in featurePlugins) {
            // Every plugin whose TAG equals tag contributes its snapshot. On a duplicate key the
            // later plugin wins, and the fixed keys set below overwrite plugin keys with the same
            // name.
            if (tag == plugin.TAG) {
                data.putAll(plugin.snapshot)
            }
        }

        // registerReceiver with a null receiver returns the current sticky battery intent without
        // registering anything. With no top activity the intent is null, and every reading below
        // becomes null.
        val intent: Intent? = BiliContext.topActivitiy()?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        // Each extra defaults to -1 when it is missing from the intent.
        val temperature: Int? = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
        val health: Int? = intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
        val level: Int? = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale: Int? = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status: Int? = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        data["tag"] = tag
        data["background_duration"] = duration.toString()
        // Stored raw, in tenths of a degree Celsius as BatteryManager reports it (for example 315
        // means 31.5 °C); the value is empty when there is no intent.
        data["battery_temperature"] = temperature?.toString() ?: ""
        data["battery_health"] = healthToString(health ?: BatteryManager.BATTERY_HEALTH_UNKNOWN)
        data["battery_status"] = statusToString(status
                ?: BatteryManager.BATTERY_STATUS_UNKNOWN)
        if (level != null && scale != null) {
            // Integer arithmetic: level 3 with scale 4 gives 300 / 4 = 75, so the value is "75".
            // The key is omitted when there is no intent.
            data["battery_percent"] = (level * 100 / scale).toString()
        }
        BTrace.delegate?.uploader?.upload("public.apm.battery.monitor", data)
    }

    fun reportHookFailed(data: HashMap<String, String>) {
        BTrace.delegate?.uploader?.upload("public.apm.battery.hookfailed", data)
    }

    private fun healthToString(health: Int): String {
        // Any unlisted code, including the -1 default for a missing extra, maps to "unknown".
        return when (health) {
            BatteryManager.BATTERY_HEALTH_GOOD -> "good"
            BatteryManager.BATTERY_HEALTH_COLD -> "cold"
            BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over_voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified_failure"
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> "unknown"
            else -> "unknown"
        }
    }

    private fun statusToString(status: Int): String {
        // Any unlisted code, including the -1 default for a missing extra, maps to "unknown".
        return when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not_charging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_UNKNOWN -> "unknown"
            else -> "unknown"
        }
    }
}
