package cn.solrirex.lib.framework.player.wake;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Holds a high-performance wifi lock while the player plays, when enabled.
 */
public final class WifiLockManager {
    private final WifiManager wifiManager;
    private WifiManager.WifiLock wifiLock;
    private boolean enabled;
    private boolean stayAwake;

    public WifiLockManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
        update();
    }

    private void update() {
        if (wifiLock == null && enabled && wifiManager != null) {
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Player:WifiLockManager");
            wifiLock.setReferenceCounted(false);
        }
        if (wifiLock == null) return;
        if (enabled && stayAwake) wifiLock.acquire();
        else wifiLock.release();
    }
}
