/*
 * Holds the mutable settings for a media-playback notification and rebuilds the derived pieces
 * (action buttons, content intent, custom view) from two inputs: a string-keyed Bundle or a
 * SimpleNotificationData object. Both updateFrom overloads copy the supplied values, call
 * setSpecificAction for each action name to rebuild the matching NotificationCompat.Action field,
 * and end by passing the current channel id, name, description and visibility to
 * createNotificationChannel. updateIntent rebuilds the content intent and actions from the stored
 * fields alone. Each instance built without a deleteIntent argument calls createBroadcastIntent
 * once at construction.
 */
package cn.solrirex.lib.framework.player.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import cn.solrirex.lib.framework.player.R
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.getStringCompat
import cn.solrirex.lib.utils.logEAndSend

/**
 * 通知创建数据
 */
@Keep
data class PlayerNotificationData(
    var groupId: String? = "player_group",
    var channelId: String = "player",
    var channelName: String = "player",
    var channelDesc: String = "player",
    var style: MediaStyle? = null,
    var customView: RemoteViews? = null,
    @DrawableRes var smallIcon: Int = 0,
    var coverBitmap: Bitmap? = null,
    var cover: String? = null,
    var coverRadius: Int = 0,
    var contentAction: String? = null,
    var contentClassName: String? = null,
    var bizType: String? = null,
    var contentIntent: PendingIntent? = null,
    var contentTitle: String? = null,
    var contentText: String? = null,
    var ongoing: Boolean = false,
    var deleteIntent: PendingIntent? = createBroadcastIntent("notification_action_delete"),
    var actionList: List<String>? = null,
    var showActionsInCompactView: List<Int>? = null,
    var previousAction: NotificationCompat.Action? = null,
    var playAction: NotificationCompat.Action? = null,
    var pauseAction: NotificationCompat.Action? = null,
    var nextAction: NotificationCompat.Action? = null,
    var fastForwardAction: NotificationCompat.Action? = null,
    var rewindAction: NotificationCompat.Action? = null,
    var colorized: Boolean = true,
    var showWhen: Boolean = false,
    var visibility: Int = NotificationCompat.VISIBILITY_PUBLIC
) {

    /**
     * Builds RemoteViews from the layout under the app's package and attaches broadcast intents to
     * two click targets. An exception in either call is logged and swallowed, so the view is still
     * returned; if the first call throws, the second is never attempted.
     */
    private fun createCustomView(@LayoutRes layoutRes: Int): RemoteViews {
        return RemoteViews(applicationContext.packageName, layoutRes).apply {
            runCatching {
                setOnClickPendingIntent(
                    R.id.player_notification_custom_action_1,
                    createBroadcastIntent("notification_custom_action_1")
                )
                setOnClickPendingIntent(
                    R.id.player_notification_custom_action_2,
                    createBroadcastIntent("notification_custom_action_2")
                )
            }.exceptionOrNull()?.let { err ->
                err.logEAndSend("PlayerNotificationData")
            }
        }
    }

    /**
     * Each known name rebuilds exactly one of the six action fields, and a repeated name just
     * rebuilds that field again. Unknown names match no branch and are ignored. No field is ever
     * cleared here, so an action set earlier stays set even after its name leaves actionList.
     */
    fun setSpecificAction(action: String) {
        when (action) {
            "notification_action_previous" -> {
                previousAction = createAction(
                    R.drawable.player_notification_previous,
                    getStringCompat(R.string.player_controls_previous_description),
                    "notification_action_previous"
                )
            }
            "notification_action_play" -> {
                playAction = createAction(
                    R.drawable.player_notification_play,
                    getStringCompat(R.string.player_controls_play_description),
                    "notification_action_play"
                )
            }
            "notification_action_pause" -> {
                pauseAction = createAction(
                    R.drawable.player_notification_pause,
                    getStringCompat(R.string.player_controls_pause_description),
                    "notification_action_pause"
                )
            }
            "notification_action_next" -> {
                nextAction = createAction(
                    R.drawable.player_notification_next,
                    getStringCompat(R.string.player_controls_next_description),
                    "notification_action_next"
                )
            }
            "notification_action_fast_forward" -> {
                fastForwardAction = createAction(
                    R.drawable.player_notification_fastforward,
                    getStringCompat(R.string.player_controls_fastforward_description),
                    "notification_action_fast_forward"
                )
            }
            "notification_action_rewind" -> {
                rewindAction = createAction(
                    R.drawable.player_notification_rewind,
                    getStringCompat(R.string.player_controls_rewind_description),
                    "notification_action_rewind"
                )
            }
        }
    }

    /**
     * Only keys present in the Bundle are handled, so absent keys keep their current values. An
     * empty Bundle still reaches the channel call below with the existing values.
     */
    fun updateFrom(data: Bundle) {
        data.keySet().forEach { key ->
            when (key) {
                "group_id" -> {
                    // A key whose value is null or not a string resets the group to "player_group"
                    // instead of leaving it unchanged.
                    groupId = data.getString(key) ?: "player_group"
                }
                "channel_id" -> {
                    channelId = data.getString(key) ?: "player"
                    channelName = data.getString("channel_name") ?: "player"
                    channelDesc = data.getString("channel_desc") ?: "player"
                    // Name, description and visibility are read only when channel_id is present.
                    // Any of them that is missing resets to its default, so sending only
                    // channel_id with visibility absent sets VISIBILITY_PUBLIC.
                    visibility = data.getInt("visibility", NotificationCompat.VISIBILITY_PUBLIC)
                }
                "small_icon" -> {
                    smallIcon = data.getInt(key, 0)
                }
                "custom_layout" -> {
                    // getInt returns 0 when the value is missing or not an int. takeIf drops 0, so
                    // the existing customView is kept.
                    data.getInt(key, 0).takeIf { it != 0 }?.let { layout ->
                        customView = createCustomView(layout)
                    }
                }
                "cover" -> {
                    cover = data.getString(key)
                }
                "content" -> contentText = data.getString(key)
                "title" -> contentTitle = data.getString(key)
                "cover_radius" -> coverRadius = data.getInt(key, 0)
                "action_list" -> {
                    // A null list sets actionList to null but leaves the existing action fields
                    // untouched.
                    actionList = data.getStringArrayList(key)?.also { actionList ->
                        actionList.forEach { action ->
                            setSpecificAction(action)
                        }
                    }
                }
                "show_actions_in_compact_view" -> {
                    showActionsInCompactView = data.getIntegerArrayList(key)
                }
                "content_action" -> {
                    // content_class_name and biz_type are read only together with a non-null
                    // content_action. On their own they are ignored, and a null action leaves all
                    // four content fields unchanged.
                    data.getString(key)?.let { action ->
                        contentAction = action
                        contentClassName = data.getString("content_class_name")
                        bizType = data.getString("biz_type", null)
                        contentIntent = createContentIntent(action, contentClassName, bizType)
                    }
                }
            }
        }
        // Runs after the loop, so it uses the final channel values whatever order the keys arrive
        // in.
        createNotificationChannel(channelId, channelName, channelDesc, visibility)
    }

    fun updateIntent() {
        // With no contentAction stored, contentIntent becomes null, replacing any intent that was
        // assigned directly.
        contentIntent = contentAction?.let {
            createContentIntent(it, contentClassName, bizType)
        }
        actionList?.forEach(::setSpecificAction)
    }

    /**
     * Any null field in data means keep the current value. The exceptions are contentClassName and
     * bizType: whenever contentAction is non-null, both are overwritten even if they are null.
     */
    fun updateFrom(data: SimpleNotificationData) {
        data.contentTitle?.let { contentTitle = it }
        data.contentText?.let { contentText = it }
        data.cover?.let { cover = it }
        // The numeric fields coverRadius, customLayout, smallIcon and visibility are converted
        // with toInt() before they are stored or used.
        data.coverRadius?.let { coverRadius = it.toInt() }
        data.customLayout?.let { customView = createCustomView(it.toInt()) }
        data.smallIcon?.let { smallIcon = it.toInt() }
        data.actionList?.let {
            actionList = it
            it.forEach(::setSpecificAction)
        }
        data.showActionsInCompactView?.let { showActionsInCompactView = it }
        data.contentAction?.let {
            contentAction = it
            contentClassName = data.contentClassName
            bizType = data.bizType
            contentIntent = createContentIntent(it, contentClassName, bizType)
        }
        data.groupId?.let { groupId = it }
        // Name, description and visibility are applied only when channelId is non-null, and each
        // one only if it is itself non-null. Unlike the Bundle path, a missing name keeps the old
        // value rather than resetting to "player".
        data.channelId?.let {
            channelId = it
            data.channelName?.let { channelName = it }
            data.channelDesc?.let { channelDesc = it }
            data.visibility?.let { visibility = it.toInt() }
        }
        // Always runs, even when data changes nothing, using whatever channel values are now
        // stored.
        createNotificationChannel(channelId, channelName, channelDesc, visibility)
    }
}
