/*
 * Counts location update requests made while the app is in the background and keeps a timestamp
 * and stack trace for each. onBackground starts counting. onForeground stops it and warns if there
 * was any request at all. onClear empties the counter and the queue. The listener is registered
 * with LocationManagerServiceHooker in onTurnOn and removed in onTurnOff.
 */
package com.bilibili.lib.btrace.battery.feature;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.battery.hooker.LocationManagerServiceHooker;
import com.bilibili.lib.btrace.util.BTraceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LocationMonitorFeature extends BaseBatteryFeature {
    private LocationManagerServiceHooker.IListener listener;
    /**
     * Concurrent queue, so the callback can append while getSnapshot iterates. Records keep
     * arrival order.
     */
    private final ConcurrentLinkedQueue<LocationRecord> list = new ConcurrentLinkedQueue<>();
    private boolean startCheck = false;
    /**
     * Volatile so increments from the callback are visible to onForeground and getSnapshot.
     */
    private volatile int scanCount = 0;

    public static final class LocationRecord {
        private final String stackTrace;
        private final long time;

        public LocationRecord(long time, String stackTrace) {
            this.stackTrace = stackTrace;
            this.time = time;
        }

        public final String getStack() {
            return this.stackTrace;
        }

        public final long getTime() {
            return this.time;
        }
    }

    public final ConcurrentLinkedQueue<LocationRecord> getList() {
        return this.list;
    }

    public final LocationManagerServiceHooker.IListener getListener() {
        return this.listener;
    }

    public final int getScanCount() {
        return this.scanCount;
    }

    @Override
    public Map<String, String> getSnapshot() {
        // Builds two columns in queue order, so the nth stack and nth time belong to the same
        // request. An empty queue yields empty strings alongside the count.
        Map<String, String> map = new HashMap<>();
        map.put("location_scan_count", String.valueOf(this.scanCount));
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (LocationRecord locationRecord : this.list) {
            sb.append(locationRecord.getStack());
            sb.append(",\n");
            sb2.append(BTraceUtil.formatTime(locationRecord.getTime()));
            sb2.append("\n");
        }
        map.put("location_record_stack", sb.toString());
        map.put("location_record_time", sb2.toString());
        return map;
    }

    public final boolean getStartCheck() {
        return this.startCheck;
    }

    @Override
    public String getTAG() {
        return "btrace-battery-location";
    }

    @Override
    public void onBackground() {
        // Counters are not reset here, so requests from several background periods accumulate
        // until onClear.
        this.startCheck = true;
    }

    @Override
    public void onClear() {
        this.scanCount = 0;
        // startCheck is left unchanged, so clearing during background keeps recording new
        // requests.
        this.list.clear();
    }

    @Override
    public void onForeground(long time) {
        this.startCheck = false;
        // No configured threshold applies: a single background request (scanCount 1 > 0) triggers
        // the warning.
        if (this.scanCount > 0) {
            triggerWarn();
        }
    }

    @Override
    public void onTurnOff() {
        // startCheck is not reset here, unlike onForeground.
        LocationManagerServiceHooker.removeListener(this.listener);
    }

    @Override
    public void onTurnOn() {
        // The callback receives minTime and minDistance but counts only the request itself, and
        // only while startCheck is true. The new Throwable's stack trace records the calling path.
        this.listener = (minTime, minDistance) -> {
            Logger.i(getTAG(), "onRequestLocationUpdates");
            if (this.startCheck) {
                this.scanCount++;
                this.list.add(new LocationRecord(System.currentTimeMillis(),
                        BTraceUtil.stacktraceToString(new Throwable().getStackTrace())));
            }
        };
        // Registered after the field is set, so onTurnOff removes this same instance.
        LocationManagerServiceHooker.addListener(this.listener);
    }

    public final void setListener(LocationManagerServiceHooker.IListener listener) {
        this.listener = listener;
    }

    public final void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public final void setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
    }
}
