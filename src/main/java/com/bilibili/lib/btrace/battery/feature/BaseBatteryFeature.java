/*
 * Base for battery features: subclasses supply tag, snapshot and lifecycle hooks, while this class
 * keeps a warning flag and reads the shared config from BatteryTracer.
 */
package com.bilibili.lib.btrace.battery.feature;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.battery.BatteryConfig;
import com.bilibili.lib.btrace.battery.BatteryTracer;

import java.util.Map;

public abstract class BaseBatteryFeature {
    private boolean triggerWarn = false;

    /**
     * Resets the warning flag first, then lets the subclass drop its own counters and records.
     */
    public final void clear() {
        this.triggerWarn = false;
        onClear();
    }

    public final BatteryConfig getConfig() {
        return BatteryTracer.INSTANCE.getConfig();
    }

    public abstract Map<String, String> getSnapshot();

    public abstract String getTAG();

    public final boolean getTriggerWarn() {
        return this.triggerWarn;
    }

    public abstract void onBackground();

    public abstract void onClear();

    public abstract void onForeground(long time);

    public abstract void onTurnOff();

    public abstract void onTurnOn();

    public final void setTriggerWarn(boolean triggerWarn) {
        this.triggerWarn = triggerWarn;
    }

    /**
     * Logs under the subclass tag and sets the flag, which stays true until clear or
     * setTriggerWarn(false).
     */
    public final void triggerWarn() {
        Logger.w(getTAG(), "triggerWarn");
        this.triggerWarn = true;
    }
}
