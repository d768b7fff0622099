/*
 * Mutable limits that battery features read through BaseBatteryFeature.getConfig. The setters
 * store any value as given, with no range check.
 */
package com.bilibili.lib.btrace.battery;

public final class BatteryConfig {
    /**
     * BluetoothMonitorFeature compares with a strict greater-than, so with the default 4, four
     * discoveries or scans stay silent and a fifth warns.
     */
    private int bluetoothDiscoveryThreshold = 4;
    private int bluetoothScanThreshold = 4;
    /**
     * 1000 * 60 * 60L = 3,600,000 ms, one hour. The L operand makes the final multiplication long.
     */
    private long singleWakeLockTimeout = 1000 * 60 * 60L;
    /**
     * WifiMonitorFeature also uses strict greater-than, so a count of 4 passes and 5 triggers a
     * warning.
     */
    private int wifiQueryThreshold = 4;
    private int wifiScanThreshold = 4;

    public final int getBluetoothDiscoveryThreshold() {
        return this.bluetoothDiscoveryThreshold;
    }

    public final int getBluetoothScanThreshold() {
        return this.bluetoothScanThreshold;
    }

    public final long getSingleWakeLockTimeout() {
        return this.singleWakeLockTimeout;
    }

    public final int getWifiQueryThreshold() {
        return this.wifiQueryThreshold;
    }

    public final int getWifiScanThreshold() {
        return this.wifiScanThreshold;
    }

    public final void setBluetoothDiscoveryThreshold(int bluetoothDiscoveryThreshold) {
        this.bluetoothDiscoveryThreshold = bluetoothDiscoveryThreshold;
    }

    public final void setBluetoothScanThreshold(int bluetoothScanThreshold) {
        this.bluetoothScanThreshold = bluetoothScanThreshold;
    }

    public final void setSingleWakeLockTimeout(long singleWakeLockTimeout) {
        this.singleWakeLockTimeout = singleWakeLockTimeout;
    }

    public final void setWifiQueryThreshold(int wifiQueryThreshold) {
        this.wifiQueryThreshold = wifiQueryThreshold;
    }

    public final void setWifiScanThreshold(int wifiScanThreshold) {
        this.wifiScanThreshold = wifiScanThreshold;
    }
}
