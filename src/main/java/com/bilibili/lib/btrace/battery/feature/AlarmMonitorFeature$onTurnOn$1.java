/*
 * Listener that AlarmMonitorFeature.onTurnOn creates and registers with AlarmManagerServiceHooker
 * to receive alarm set and remove callbacks. Its package-private constructor keeps creation inside
 * the feature package.
 */
package com.bilibili.lib.btrace.battery.feature;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.bilibili.lib.btrace.battery.hooker.AlarmManagerServiceHooker;

public final class AlarmMonitorFeature$onTurnOn$1 implements AlarmManagerServiceHooker.IListener {
    AlarmMonitorFeature$onTurnOn$1() {
    }

    @Override
    public void onAlarmRemove(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener) {
    }

    @Override
    public void onAlarmSet(int type, long triggerAtMillis, long windowMillis, long intervalMillis, int flags, PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener) {
    }
}
