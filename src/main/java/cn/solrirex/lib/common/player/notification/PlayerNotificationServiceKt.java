/*
 * Holds a single private constant log tag and no other members.
 */
package cn.solrirex.lib.common.player.notification;

public final class PlayerNotificationServiceKt {
    private static final String TAG = "PlayerNotificationService";
}
