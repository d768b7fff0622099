/*
 * Creates its high-performance wifi lock lazily on the first hold(true) and reuses it; when there
 * is no wifi service, every call returns at once.
 */
package cn.solrirex.lib.framework.player.wake;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Holds a high-performance wifi lock while the player plays, when enabled.
 */
public final class WifiLockManager extends StayAwakeLock {
    private final WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;

    public WifiLockManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void hold(boolean hold) {
        if (wifiLock == null && hold && wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Player:WifiLockManager");
            // Not reference counted, so a single release undoes any number of acquires.
            wifiLock.setReferenceCounted(false);
        }
        if (wifiLock == null) {
            return;
        }
        if (hold) {
            wifiLock.acquire();
        } else {
            wifiLock.release();
        }
    }
}
