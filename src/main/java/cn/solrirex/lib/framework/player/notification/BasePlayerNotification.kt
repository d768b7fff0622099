/*
 * Builds a media notification for the player and can post it. Subclasses supply tag,
 * canShowNotification and updateData, and updateData should fill playerNotificationData.
 * updateNotification cancels any pending update and runs updateData on the IO dispatcher. It then
 * builds the Notification on Main with buildNotification, posts it under PLAYER_NOTIFICATION_ID if
 * the POST_NOTIFICATIONS check passes, and hands it to the callback. removeNotification cancels
 * both the posted notification and the pending job. Permission results are kept across calls.
 */
package cn.solrirex.lib.framework.player.notification

import android.Manifest
import android.app.Notification
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import cn.solrirex.lib.framework.player.R
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.currentActivity
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BasePlayerNotification(private val scope: CoroutineScope) : IPlayerNotification {

    protected val mScope get() = scope

    /**
     * Read on Main right after updateData returns. If it is null, nothing is built, posted or
     * passed to the callback.
     */
    var playerNotificationData: PlayerNotificationData? = null

    /**
     * At most one update runs at a time. Each updateNotification cancels the previous job, and
     * removeNotification cancels it and clears it.
     */
    private var updateJob: Job? = null

    /**
     * 权限是否被授予。
     */
    private var permissionGranted: Boolean = false

    /**
     * 权限请求次数。
     */
    private var permissionRequestCount: Int = 0

    /**
     * Used as the log tag for every message here.
     */
    abstract val tag: String

    /**
     * 通知是否可以显示。
     */
    abstract fun canShowNotification(): Boolean

    /**
     * Runs on the IO dispatcher inside the update job, before playerNotificationData is read.
     */
    abstract suspend fun updateData(isPlaying: Boolean)

    /**
     * Once a check passes, it returns true for good. Below Android 13 it passes at once. From 13
     * on, each failed check counts one attempt: counts 0 to 3 each request the permission and then
     * fail, so the fifth check returns false without asking.
     */
    internal fun checkNotificationPermission(): Boolean {
        if (permissionGranted) return true
        if (permissionRequestCount > 3) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 没有通知权限
                currentActivity?.let {
                    // A request is only made when an activity is available, but the attempt is
                    // counted either way.
                    ActivityCompat.requestPermissions(
                        it, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1010
                    )
                }
                permissionRequestCount += 1
                printLog(Log.ERROR, tag, "POST_NOTIFICATIONS permission is not granted!")
                return false
            }
        }
        permissionGranted = true
        return true
    }

    protected fun buildNotification(
        data: PlayerNotificationData,
        isPlaying: Boolean,
    ): Notification? {
        // If the title is null or blank, it returns null, so nothing is posted and the callback is
        // skipped.
        val notifyData = data.takeUnless { it.contentTitle.isNullOrBlank() } ?: return null
        return (NotificationCompat.Builder(applicationContext, notifyData.channelId))
            .apply {
                setStyle(notifyData.style)
                notifyData.customView?.let {
                    // A failure while filling the custom view is only logged, and the view is
                    // still attached.
                    try {
                        it.setTextViewText(
                            R.id.player_notification_content_title,
                            notifyData.contentTitle
                        )
                        it.setTextViewText(
                            R.id.player_notification_content_text,
                            notifyData.contentText
                        )
                        // A recycled cover bitmap is skipped here and for the large icon.
                        notifyData.coverBitmap?.takeUnless(Bitmap::isRecycled)?.let { bitmap ->
                            it.setImageViewBitmap(R.id.player_notification_cover, bitmap)
                        }
                    } catch (t: Throwable) {
                        t.logEAndSend(tag)
                    }
                    setCustomContentView(it)
                    // The expanded custom view is only set from API 24 (N).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setCustomBigContentView(it)
                    }
                }
                setOngoing(notifyData.ongoing)
                setPriority(NotificationCompat.PRIORITY_LOW)
                setDefaults(0)
                setGroup(notifyData.groupId)
                setSmallIcon(notifyData.smallIcon)
                notifyData.coverBitmap?.takeUnless(Bitmap::isRecycled)?.let { setLargeIcon(it) }
                // A null intent hashes to 0. If the stored hash is 0, the current hash is stored:
                // 0 then 42 stores 42. If the next build is also 42, updateIntent regenerates the
                // intent and its new hash is stored. A different hash, such as 77, matches neither
                // branch, so 42 stays stored.
                val currentHash = notifyData.contentIntent?.hashCode() ?: 0
                when {
                    mLastContentIntentHash == 0 -> mLastContentIntentHash = currentHash
                    mLastContentIntentHash == currentHash -> {
                        printLog(
                            Log.INFO, tag,
                            "Consistent content intent hash, old: $mLastContentIntentHash, current: $currentHash, update intent."
                        )
                        // 与上次的 Intent 相同时，重新生成 Intent
                        notifyData.updateIntent()
                        mLastContentIntentHash = notifyData.contentIntent?.hashCode() ?: 0
                    }
                }
                setContentIntent(notifyData.contentIntent)
                setContentTitle(notifyData.contentTitle)
                setContentText(notifyData.contentText)
                setColorized(notifyData.colorized)
                setShowWhen(notifyData.showWhen)
                setVisibility(notifyData.visibility)
                setDeleteIntent(notifyData.deleteIntent)
                // Five actions are added in order, and the middle one is pause while playing and
                // play otherwise.
                addAction(notifyData.rewindAction)
                addAction(notifyData.previousAction)
                addAction(
                    if (isPlaying) notifyData.pauseAction else notifyData.playAction
                )
                addAction(notifyData.nextAction)
                addAction(notifyData.fastForwardAction)
            }
            .build()
    }

    override fun removeNotification() {
        printLog(Log.INFO, tag, "removeNotification")
        // Cancels the shown notification and then stops any update still running, so that update
        // cannot post again.
        mNotificationManager.cancel(PLAYER_NOTIFICATION_ID)
        updateJob?.cancel()
        updateJob = null
    }

    override fun updateNotification(
        from: String, isPlaying: Boolean, notify: Boolean, callback: (Notification, PlayerNotificationData) -> Unit,
    ) {
        printLog(Log.INFO, tag, "updateNotification, from: $from, isPlaying: $isPlaying")
        if (!canShowNotification()) {
            printLog(Log.ERROR, tag, "updateNotification, Can't show notification!")
            return
        }
        updateJob?.cancel()
        // Uncaught failures in the job go to this handler and are logged.
        updateJob = mScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, t -> t.logEAndSend(tag) }) {
            try {
                updateData(isPlaying)
                // A job that was replaced or removed during updateData stops here, before
                // building.
                if (!isActive) return@launch
                withContext(Dispatchers.Main) {
                    playerNotificationData?.let { data ->
                        buildNotification(data, isPlaying)?.let {
                            printLog(
                                Log.INFO, tag,
                                "Notification notify, title: ${playerNotificationData?.contentTitle}, isPlaying: $isPlaying, notify: $notify"
                            )
                            // With notify false, nothing is posted and the permission is not
                            // checked, but the callback still gets the notification. With notify
                            // true and no permission, the callback is skipped.
                            if (notify) {
                                if (!checkNotificationPermission()) return@withContext
                                mNotificationManager.notify(PLAYER_NOTIFICATION_ID, it)
                            }
                            callback(it, data)
                        }
                    }
                }
            } catch (e: CancellationException) {
                // This catch also matches coroutine cancellation, so a superseded job only logs a
                // warning.
                printLog(Log.WARN, tag, "The notification job is canceled!")
            }
        }
    }

}
