/*
 * Contract for player notifications: updating builds one, posts it by default and passes it to a
 * callback, and removing takes it down.
 */
package cn.solrirex.lib.framework.player.notification

import android.app.Notification

interface IPlayerNotification {

    fun updateNotification(from: String, isPlaying: Boolean, notify: Boolean = true, callback: (notification: Notification, data: PlayerNotificationData) -> Unit)

    fun removeNotification()

}
