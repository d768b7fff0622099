package cn.solrirex.lib.framework.player.wake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a partial wake lock while the player plays, when enabled.
 */
public final class WakeLockManager {
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean enabled;
    private boolean stayAwake;

    public WakeLockManager(Context context) {
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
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

    @SuppressLint("WakelockTimeout")
    private void update() {
        if (wakeLock == null && enabled && powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Player:WakeLockManager");
            wakeLock.setReferenceCounted(false);
        }
        if (wakeLock == null) return;
        if (enabled && stayAwake) wakeLock.acquire();
        else wakeLock.release();
    }
}
