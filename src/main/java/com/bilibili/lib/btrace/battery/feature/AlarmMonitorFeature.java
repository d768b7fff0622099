/*
 * Battery feature that attaches a listener to AlarmManagerServiceHooker from onTurnOn until
 * onTurnOff. Its snapshot is always a new empty map, and its foreground, background and clear
 * hooks do nothing.
 */
package com.bilibili.lib.btrace.battery.feature;

import com.bilibili.lib.btrace.battery.hooker.AlarmManagerServiceHooker;

import java.util.HashMap;
import java.util.Map;

public final class AlarmMonitorFeature extends BaseBatteryFeature {
    private AlarmManagerServiceHooker.IListener listener;

    public final AlarmManagerServiceHooker.IListener getListener() {
        return listener;
    }

    @Override
    public Map<String, String> getSnapshot() {
        return new HashMap<>();
    }

    @Override
    public String getTAG() {
        return "btrace-battery-alarm";
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onForeground(long uptimeMillis) {
    }

    @Override
    public void onTurnOff() {
        // Removes whatever instance the field holds now, so a setListener call after onTurnOn
        // changes which listener is detached.
        AlarmManagerServiceHooker.removeListener(this.listener);
    }

    @Override
    public void onTurnOn() {
        // A fresh listener is created on each turn-on and stored before registration, so onTurnOff
        // can pass the same instance.
        this.listener = new AlarmMonitorFeature$onTurnOn$1();
        AlarmManagerServiceHooker.addListener(this.listener);
    }

    public final void setListener(AlarmManagerServiceHooker.IListener listener) {
        this.listener = listener;
    }
}
