/*
 * Counts Bluetooth scans, discoveries and scanner registrations made while the app is in the
 * background, recording a timestamp, stack trace and kind for each. onBackground opens the
 * counting window, and onForeground closes it and warns when discoveries or scans exceed the
 * BatteryConfig thresholds. onClear resets the counters and records. Events arrive through a
 * listener registered with BluetoothManagerServiceHooker in onTurnOn, which registers only on API
 * 26 or newer. getSnapshot flattens the counters and records into string map entries.
 */
package com.bilibili.lib.btrace.battery.feature;

import android.bluetooth.le.ScanSettings;
import android.os.Build;

import com.bilibili.lib.btrace.Logger;
import com.bilibili.lib.btrace.battery.hooker.BluetoothManagerServiceHooker;
import com.bilibili.lib.btrace.util.BTraceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class BluetoothMonitorFeature extends BaseBatteryFeature {
    /**
     * ConcurrentLinkedQueue lets listener callbacks append while getSnapshot iterates, without
     * ConcurrentModificationException. Entries keep arrival order, which getSnapshot relies on to
     * line up its columns.
     */
    private final ConcurrentLinkedQueue<BluetoothRecord> list = new ConcurrentLinkedQueue<>();
    private BluetoothManagerServiceHooker.IListener listener;
    /**
     * Volatile so counts written from hook callbacks are visible to onForeground and getSnapshot
     * on other threads.
     */
    private volatile int discoveryCount = 0;
    /**
     * Incremented and reset like the others, but neither the threshold check nor the snapshot
     * reads it.
     */
    private volatile int regsCount = 0;
    private volatile int scanCount = 0;
    /**
     * True only between onBackground and the next onForeground or onTurnOff. Events outside that
     * window are logged but not counted or recorded.
     */
    private boolean startCheck = false;

    /**
     * Immutable event entry holding wall-clock milliseconds, the captured stack as text, and a
     * kind of "register", "discovery" or "scan".
     */
    public static final class BluetoothRecord {
        private final String stackTrace;
        private final String tag;
        private final long time;

        public BluetoothRecord(long time, String stackTrace, String tag) {
            this.stackTrace = stackTrace;
            this.time = time;
            this.tag = tag;
        }

        public final String getStack() {
            return this.stackTrace;
        }

        public final String getTag() {
            return this.tag;
        }

        public final long getTime() {
            return this.time;
        }
    }

    public final int getDiscoveryCount() {
        return this.discoveryCount;
    }

    public final ConcurrentLinkedQueue<BluetoothRecord> getList() {
        return this.list;
    }

    public final BluetoothManagerServiceHooker.IListener getListener() {
        return this.listener;
    }

    public final int getRegsCount() {
        return this.regsCount;
    }

    public final int getScanCount() {
        return this.scanCount;
    }

    @Override
    public Map<String, String> getSnapshot() {
        // Builds three columns from the queue in arrival order, so the nth time, stack and tag
        // describe the same record. Example: two scans give a tag column of "scan\nscan\n". An
        // empty queue yields three empty strings while the counts are still reported.
        Map<String, String> map = new HashMap<>();
        map.put("bluetooth_scan_count", String.valueOf(this.scanCount));
        map.put("bluetooth_discovery_count", String.valueOf(this.discoveryCount));
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();
        for (BluetoothRecord bluetoothRecord : this.list) {
            // Record times are raw System.currentTimeMillis values, formatted here rather than
            // when captured.
            sb.append(BTraceUtil.formatTime(bluetoothRecord.getTime()));
            sb.append("\n");
            sb2.append(bluetoothRecord.getStack());
            sb2.append(",\n");
            sb3.append(bluetoothRecord.getTag());
            sb3.append("\n");
        }
        map.put("bluetooth_record_time", sb.toString());
        map.put("bluetooth_record_stack", sb2.toString());
        map.put("bluetooth_record_tag", sb3.toString());
        return map;
    }

    public final boolean getStartCheck() {
        return this.startCheck;
    }

    @Override
    public String getTAG() {
        return "btrace-battery-bluetooth";
    }

    @Override
    public void onBackground() {
        // Counters are not reset here, so counts from several background periods add up until
        // onClear.
        this.startCheck = true;
    }

    @Override
    public void onClear() {
        this.discoveryCount = 0;
        this.scanCount = 0;
        this.regsCount = 0;
        this.list.clear();
    }

    @Override
    public void onForeground(long time) {
        // The window closes before the comparison, so events that arrive after this point are no
        // longer counted.
        this.startCheck = false;
        // Strict comparison against separate thresholds. With defaults of 4, discoveryCount 5 or
        // scanCount 5 warns, and 4 of each does not. Registrations are not compared.
        if (this.discoveryCount > getConfig().getBluetoothDiscoveryThreshold() || this.scanCount > getConfig().getBluetoothScanThreshold()) {
            triggerWarn();
        }
    }

    @Override
    public void onTurnOff() {
        // Stops counting and detaches the listener that onTurnOn stored.
        this.startCheck = false;
        BluetoothManagerServiceHooker.removeListener(this.listener);
    }

    @Override
    public void onTurnOn() {
        // Below API 26 only a warning is logged and no listener is registered, so every counter
        // stays zero.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.w(getTAG(), "only support >= android 8.0 for the moment");
        } else {
            // Each callback logs every event but counts and records it only while startCheck is
            // true. A new Throwable's stack trace captures the call path that reached the hook.
            this.listener = new BluetoothManagerServiceHooker.IListener() {
                @Override
                public void onRegisterScanner() {
                    Logger.i(BluetoothMonitorFeature.this.getTAG(), "onRegisterScanner");
                    if (BluetoothMonitorFeature.this.getStartCheck()) {
                        BluetoothMonitorFeature feature = BluetoothMonitorFeature.this;
                        feature.setRegsCount(feature.getRegsCount() + 1);
                        // Wall-clock time of the event, formatted later by getSnapshot.
                        BluetoothRecord record = new BluetoothRecord(System.currentTimeMillis(),
                                BTraceUtil.stacktraceToString(new Throwable().getStackTrace()), "register");
                        BluetoothMonitorFeature.this.getList().add(record);
                    }
                }

                @Override
                public void onStartDiscovery() {
                    Logger.i(BluetoothMonitorFeature.this.getTAG(), "onStartDiscovery");
                    if (BluetoothMonitorFeature.this.getStartCheck()) {
                        BluetoothMonitorFeature feature = BluetoothMonitorFeature.this;
                        // Discoveries use their own counter, compared against the discovery
                        // threshold.
                        feature.setDiscoveryCount(feature.getDiscoveryCount() + 1);
                        BluetoothRecord record = new BluetoothRecord(System.currentTimeMillis(),
                                BTraceUtil.stacktraceToString(new Throwable().getStackTrace()), "discovery");
                        BluetoothMonitorFeature.this.getList().add(record);
                    }
                }

                // Scan starts by scanner id and by intent both add to scanCount and are tagged
                // "scan", so they share one threshold.
                @Override
                public void onStartScan(int scannerId, ScanSettings settings) {
                    Logger.i(BluetoothMonitorFeature.this.getTAG(), "onStartScan");
                    if (BluetoothMonitorFeature.this.getStartCheck()) {
                        BluetoothMonitorFeature feature = BluetoothMonitorFeature.this;
                        feature.setScanCount(feature.getScanCount() + 1);
                        BluetoothRecord record = new BluetoothRecord(System.currentTimeMillis(),
                                BTraceUtil.stacktraceToString(new Throwable().getStackTrace()), "scan");
                        BluetoothMonitorFeature.this.getList().add(record);
                    }
                }

                @Override
                public void onStartScanForIntent(ScanSettings settings) {
                    // Counts exactly like onStartScan. Only the log text tells the two paths
                    // apart.
                    Logger.i(BluetoothMonitorFeature.this.getTAG(), "onStartScanForIntent");
                    if (BluetoothMonitorFeature.this.getStartCheck()) {
                        BluetoothMonitorFeature feature = BluetoothMonitorFeature.this;
                        feature.setScanCount(feature.getScanCount() + 1);
                        BluetoothRecord record = new BluetoothRecord(System.currentTimeMillis(),
                                BTraceUtil.stacktraceToString(new Throwable().getStackTrace()), "scan");
                        BluetoothMonitorFeature.this.getList().add(record);
                    }
                }
            };
            // Registered after the field is set, so onTurnOff removes this same instance.
            BluetoothManagerServiceHooker.addListener(this.listener);
        }
    }

    /**
     * The listener stores incremented counts through these setters. onForeground compares whatever
     * value was last set.
     */
    public final void setDiscoveryCount(int discoveryCount) {
        this.discoveryCount = discoveryCount;
    }

    public final void setListener(BluetoothManagerServiceHooker.IListener listener) {
        this.listener = listener;
    }

    public final void setRegsCount(int regsCount) {
        this.regsCount = regsCount;
    }

    public final void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    /**
     * Setting true without onBackground starts counting immediately.
     */
    public final void setStartCheck(boolean startCheck) {
        this.startCheck = startCheck;
    }
}
