/*
 * Creates its partial wake lock lazily on the first hold(true) and keeps it for reuse; a release
 * before that finds no lock and does nothing.
 */
package cn.solrirex.lib.framework.player.wake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a partial wake lock while the player plays, when enabled.
 */
public final class WakeLockManager extends StayAwakeLock {
    private final PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public WakeLockManager(Context context) {
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * acquire has no timeout, so the lock stays held until hold(false).
     */
    @SuppressLint("WakelockTimeout")
    @Override
    protected void hold(boolean hold) {
        if (wakeLock == null && hold && powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Player:WakeLockManager");
            // Not reference counted, so repeated acquire calls from repeated hold(true) are undone
            // by one release.
            wakeLock.setReferenceCounted(false);
        }
        if (wakeLock == null) {
            return;
        }
        if (hold) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }
}
