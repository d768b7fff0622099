/*
 * Runs a bound Android service that owns one player notification and fills it with the data of
 * whichever room was most recently pushed. A client binds, gets the service through
 * NotificationBinder and calls initNotification once with a media controller. Per-room data is
 * stored with updateNotificationData, and updateNotification then puts a room on screen and starts
 * or stops foreground state. The room data map and shownRoomId are shared state: clicks are routed
 * by shownRoomId, and removeNotification only acts for that room.
 */
package cn.solrirex.lib.common.player.notification

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import androidx.collection.SparseArrayCompat
import cn.solrirex.lib.framework.player.notification.PLAYER_NOTIFICATION_ID
import cn.solrirex.lib.framework.player.notification.PlayerNotificationData
import cn.solrirex.lib.framework.player.notification.SimpleNotificationData
import cn.solrirex.lib.utils.printLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * <p>PlayerNotificationService</p>
 */
class PlayerNotificationService : Service(), CoroutineScope {

    /**
     * MainScope runs on the main dispatcher and also backs coroutineContext, so anything launched
     * on this service, including work by PlayerNotification, runs on the main thread.
     */
    private val scope = MainScope()

    private val binder = NotificationBinder()

    /**
     * Keyed by room id; an entry appears the first time updateNotificationData runs for that room.
     */
    private val notificationDataMap = SparseArrayCompat<PlayerNotificationData>()

    /**
     * Set inside the build callback of updateNotification and read only to log a repeated
     * startForeground.
     */
    private var isForeground = false

    /**
     * Stays -1 until updateNotification first succeeds; it routes action clicks and gates
     * removeNotification.
     */
    private var shownRoomId = -1

    private var playerNotification: PlayerNotification? = null

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Hands the service instance itself to clients that bind from the same process.
     */
    inner class NotificationBinder : Binder() {
        val service: PlayerNotificationService
            get() = this@PlayerNotificationService
    }

    /**
     * For example, room 3 gives "core3", which is used only to build log tags.
     */
    private fun roomToCore(roomId: Int): String = "core$roomId"

    /**
     * Must run before updateNotification does anything, and each call replaces the previous
     * PlayerNotification with a new one.
     */
    fun initNotification(
        mediaSessionCompat: MediaControllerCompat,
        onNotificationActionClick: (Int, String) -> Unit
    ) {
        // shownRoomId is read when the action is clicked, not now, so clicks go to the room shown most
        // recently.
        playerNotification = PlayerNotification(
            scope = this,
            tagSuffix = TAG,
            mediaController = mediaSessionCompat,
            listenActions = true,
            onActionClick = {
                onNotificationActionClick(shownRoomId, it)
            },
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        printLog(Log.INFO, TAG, "onBind")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        printLog(Log.INFO, TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        printLog(Log.INFO, TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        printLog(Log.INFO, TAG, "onStartCommand")
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    fun updateNotification(
        roomId: Int,
        isPlaying: Boolean,
        startForeground: Boolean,
    ) {
        val core = roomToCore(roomId)
        val tag = "$TAG.${core}"

        printLog(Log.INFO, tag, "updateNotification, isPlaying: $isPlaying, startForeground: $startForeground")

        // Yields null both when the room has no entry and when its smallIcon is 0, and both cases
        // are logged as bad data below.
        var notificationData: PlayerNotificationData? =
            notificationDataMap[roomId]?.takeIf { it.smallIcon != 0 }

        // Until initNotification runs, updates are dropped and shownRoomId stays unchanged.
        if (playerNotification == null) {
            return
        }
        if (notificationData == null) {
            printLog(Log.ERROR, tag, "Bad notification data: ${notificationDataMap[roomId]}")
            return
        }
        playerNotification!!.playerNotificationData = notificationData
        // Set before the build call, so an action click from this point on is reported for this
        // room.
        shownRoomId = roomId
        playerNotification!!.updateNotification(
            from = TAG,
            isPlaying = isPlaying,
        ) { notification, _ ->
            isForeground =
                if (startForeground) {
                    if (isForeground) {
                        printLog(Log.INFO, tag, "The service is on foreground already.")
                    }
                    printLog(Log.INFO, tag, "startForeground")
                    // Called again even when already in the foreground; reusing
                    // PLAYER_NOTIFICATION_ID replaces the shown notification rather than adding
                    // one.
                    this@PlayerNotificationService.startForeground(PLAYER_NOTIFICATION_ID, notification)
                    true
                } else {
                    printLog(Log.INFO, tag, "stopForeground")
                    // Passing false leaves foreground state but keeps the notification visible.
                    stopForeground(false)
                    false
                }
        }
    }

    /**
     * Creates an empty PlayerNotificationData on the first call for a room, then merges the new
     * values into it. The visible notification is not refreshed until updateNotification is
     * called.
     */
    fun updateNotificationData(
        roomId: Int,
        notificationData: SimpleNotificationData,
    ) {
        val core = roomToCore(roomId)
        val tag = "$TAG.${core}"
        printLog(Log.INFO, tag, "updateNotificationData, $notificationData")
        if (notificationDataMap[roomId] == null) {
            notificationDataMap.put(roomId, PlayerNotificationData())
        }
        notificationDataMap[roomId]?.updateFrom(notificationData)
    }

    /**
     * Calls for any room other than the one shown are ignored. stopForeground(true) also takes
     * down the notification tied to foreground state.
     */
    fun removeNotification(roomId: Int) {
        if (shownRoomId == roomId) {
            stopForeground(true)
            playerNotification?.removeNotification()
        }
    }

    companion object {
        private const val TAG = "PlayerNotificationService"
    }

}
