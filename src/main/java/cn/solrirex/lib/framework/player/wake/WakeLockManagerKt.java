/*
 * Holds two private strings: a log tag and a wake lock tag.
 */
package cn.solrirex.lib.framework.player.wake;

public final class WakeLockManagerKt {

    private final static String TAG = "WakeLockManager";
    private final static String WAKE_LOCK_TAG = "Player:WakeLockManager";
}
