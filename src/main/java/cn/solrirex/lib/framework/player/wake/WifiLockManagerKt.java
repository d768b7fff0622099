/*
 * Holds two private strings: a log tag and a Wi-Fi lock tag.
 */
package cn.solrirex.lib.framework.player.wake;

public final class WifiLockManagerKt {
    private final static String TAG = "WifiLockManager";
    private final static String WIFI_LOCK_TAG = "Player:WifiLockManager";
}
