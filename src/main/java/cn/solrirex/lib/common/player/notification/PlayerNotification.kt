/*
 * Fills playerNotificationData before each update with a media-session style and a fetched cover
 * bitmap, and can relay notification button broadcasts to a callback. When listenActions is true,
 * the init block registers a non-exported receiver on the application context for seven action
 * strings. Each non-blank action it receives is passed unchanged to onActionClick.
 */
package cn.solrirex.lib.common.player.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.MediaControllerCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat
import cn.solrirex.lib.common.player.playerDataFetcher
import cn.solrirex.lib.framework.player.notification.BasePlayerNotification
import cn.solrirex.lib.utils.applicationContext
import kotlinx.coroutines.CoroutineScope

class PlayerNotification(
    scope: CoroutineScope,
    tagSuffix: String? = null,
    private val mediaController: MediaControllerCompat?,
    listenActions: Boolean = false,
    private val onActionClick: (String) -> Unit
) : BasePlayerNotification(scope) {

    /**
     * For example, tagSuffix "1" gives "PlayerNotification.1", and a null suffix leaves
     * "PlayerNotification".
     */
    override val tag: String = "PlayerNotification${if (tagSuffix != null) ".${tagSuffix}" else ""}"

    private val receiver = PlayerReceiver()

    init {
        if (listenActions) {
            val filter = IntentFilter().apply {
                addAction("notification_action_rewind")
                addAction("notification_action_previous")
                addAction("notification_action_play")
                addAction("notification_action_pause")
                addAction("notification_action_next")
                addAction("notification_action_fast_forward")
                addAction("notification_action_delete")
            }
            // RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach this receiver.
            ContextCompat.registerReceiver(applicationContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Does nothing when playerNotificationData is null. MediaStyle is set only when there is no
     * custom view and a controller exists. The cover is fetched again on every call and becomes
     * null when there is no cover or no playerDataFetcher.
     */
    override suspend fun updateData(ongoing: Boolean) {
        playerNotificationData?.apply {
            this.ongoing = ongoing
            if (customView == null && mediaController != null) {
                style = NotificationCompat.MediaStyle().setMediaSession(mediaController.sessionToken)
                showActionsInCompactView?.let {
                    style?.setShowActionsInCompactView(*it.toIntArray())
                }
            }
            coverBitmap = cover?.let { playerDataFetcher?.fetchBitmap(it, coverRadius) }
        }
    }

    override fun canShowNotification(): Boolean {
        return true
    }

    /**
     * An inner class, so onReceive can reach the enclosing onActionClick.
     */
    private inner class PlayerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.takeIf { it.isNotBlank() }?.let { action ->
                onActionClick.invoke(action)
            }
        }
    }

}
