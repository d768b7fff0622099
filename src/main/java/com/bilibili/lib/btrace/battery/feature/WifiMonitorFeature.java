/*
 * Counts Wi-Fi scans and scan-result queries made while the app is in the background, storing a
 * timestamp and stack trace for each. onBackground starts counting. onForeground compares both
 * counts with the BatteryConfig thresholds, warns if either is exceeded, then stops counting.
 * Events arrive through a listener registered with WifiManagerServiceHooker in onTurnOn, and
 * onClear resets counts and records.
 */
package com.bilibili.lib.btrace.battery.feature;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.battery.hooker.WifiManagerServiceHooker;
import com.bilibili.lib.btrace.util.BTraceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WifiMonitorFeature extends BaseBatteryFeature {
    /**
     * Both callbacks append here, and records carry no kind field, so scans and queries are mixed
     * in arrival order.
     */
    private final ConcurrentLinkedQueue<WifiRecord> list = new ConcurrentLinkedQueue<>();
    private WifiManagerServiceHooker.IListener listener;
    private boolean startCheck = false;
    /**
     * Volatile so increments made in listener callbacks are visible to onForeground and
     * getSnapshot.
     */
    private volatile int queryCount = 0;
    private volatile int scanCount = 0;

    /**
     * Immutable entry of wall-clock milliseconds and stack text.
     */
    public static final class WifiRecord {
        private final String stackTrace;
        private final long time;

        public WifiRecord(long time, String stackTrace) {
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

    public final ConcurrentLinkedQueue<WifiRecord> getList() {
        return this.list;
    }

    public final WifiManagerServiceHooker.IListener getListener() {
        return this.listener;
    }

    public final int getQueryCount() {
        return this.queryCount;
    }

    public final int getScanCount() {
        return this.scanCount;
    }

    @Override
    public Map<String, String> getSnapshot() {
        // Two columns built in queue order, so the nth stack and nth time describe the same
        // record. An empty queue yields empty strings while both counts are still reported.
        Map<String, String> map = new HashMap<>();
        map.put("wifi_scan_count", String.valueOf(this.scanCount));
        map.put("wifi_query_count", String.valueOf(this.queryCount));
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (WifiRecord wifiRecord : this.list) {
            sb.append(wifiRecord.getStack());
            sb.append(",\n");
            sb2.append(BTraceUtil.formatTime(wifiRecord.getTime()));
            sb2.append("\n");
        }
        map.put("wifi_record_stack", sb.toString());
        map.put("wifi_record_time", sb2.toString());
        return map;
    }

    public final boolean getStartCheck() {
        return this.startCheck;
    }

    @Override
    public String getTAG() {
        return "btrace-battery-wifi";
    }

    @Override
    public void onBackground() {
        // Counters are not reset here, so repeated background periods add up until onClear.
        this.startCheck = true;
    }

    @Override
    public void onClear() {
        this.scanCount = 0;
        this.queryCount = 0;
        this.list.clear();
    }

    @Override
    public void onForeground(long time) {
        // Checked while startCheck is still true, and the window closes afterwards. With defaults
        // of 4, queryCount 5 or scanCount 5 warns, while 4 of each does not.
        if (this.scanCount > getConfig().getWifiScanThreshold() || this.queryCount > getConfig().getWifiQueryThreshold()) {
            triggerWarn();
        }
        this.startCheck = false;
    }

    @Override
    public void onTurnOff() {
        // startCheck is not reset here, so counting resumes at once if a listener is registered
        // again before the next onForeground.
        WifiManagerServiceHooker.removeListener(this.listener);
    }

    @Override
    public void onTurnOn() {
        // Each callback logs every call but counts and records it only while startCheck is true.
        // The new Throwable captures the call stack that reached the hook.
        this.listener = new WifiManagerServiceHooker.IListener() {
            @Override
            public void onGetScanResults() {
                Logger.i(WifiMonitorFeature.this.getTAG(), "onGetScanResults");
                if (WifiMonitorFeature.this.getStartCheck()) {
                    WifiMonitorFeature feature = WifiMonitorFeature.this;
                    // Scan-result queries have their own counter, checked against the query
                    // threshold.
                    feature.setQueryCount(feature.getQueryCount() + 1);
                    WifiRecord wifiRecord = new WifiRecord(System.currentTimeMillis(), BTraceUtil.stacktraceToString(new Throwable().getStackTrace()));
                    WifiMonitorFeature.this.getList().add(wifiRecord);
                }
            }

            @Override
            public void onStartScan() {
                Logger.i(WifiMonitorFeature.this.getTAG(), "onStartScan");
                if (WifiMonitorFeature.this.getStartCheck()) {
                    WifiMonitorFeature feature = WifiMonitorFeature.this;
                    // Scan starts are checked against the scan threshold.
                    feature.setScanCount(feature.getScanCount() + 1);
                    WifiRecord wifiRecord = new WifiRecord(System.currentTimeMillis(), BTraceUtil.stacktraceToString(new Throwable().getStackTrace()));
                    WifiMonitorFeature.this.getList().add(wifiRecord);
                }
            }
        };
        // Stored before registration, so onTurnOff removes the same instance.
        WifiManagerServiceHooker.addListener(this.listener);
    }

    public final void setListener(WifiManagerServiceHooker.IListener listener) {
        this.listener = listener;
    }

    /**
     * The callbacks write counts through these setters. External calls change what onForeground
     * compares.
     */
    public final void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public final void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public final void setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
    }
}
