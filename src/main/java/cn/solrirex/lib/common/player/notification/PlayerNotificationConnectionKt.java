/*
 * Holds a single private constant log tag and no other members.
 */
package cn.solrirex.lib.common.player.notification;

public final class PlayerNotificationConnectionKt {
    private static final String TAG = "PlayerNotificationConnection";
}
