/*
 * Supplies the shared pieces for building a player notification: extra keys and broadcast action
 * strings, a lazily created NotificationManagerCompat, and helpers that make PendingIntents,
 * notification channels and actions. createAction hands its action string to
 * createBroadcastIntent, so pressing a notification button sends a broadcast limited to this app's
 * package. createContentIntent builds the intent fired when the notification body is tapped.
 * createNotificationChannel remembers each channel id it has created in a process-wide list, so
 * repeated calls with the same id skip the system call.
 */
package cn.solrirex.lib.framework.player.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.flagImmutableOrUpdateCurrent
import cn.solrirex.lib.utils.RomsKt.isAtLeastOreo

internal const val PLAYER_NOTIFICATION_ID = 1500

private const val TAG_PLAYER_NOTIFICATION_DATA = "PlayerNotificationData"

internal const val PLAYER_NOTIFICATION_DEFAULT_CHANNEL_ID = "player"

internal const val PLAYER_NOTIFICATION_DEFAULT_CHANNEL_NAME = "player"

internal const val PLAYER_NOTIFICATION_CHANNEL_DESCRIPTION_DEFAULT = "player"

internal const val PLAYER_NOTIFICATION_DEFAULT_GROUP_ID = "player_group"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CONTENT = "content"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_TITLE = "title"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_COVER = "cover"

/**
 * 封面圆角大小
 */
internal const val PLAYER_NOTIFICATION_EXTRA_KEY_COVER_RADIUS = "cover_radius"

/**
 * 自定义布局资源ID
 */
internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CUSTOM_LAYOUT = "custom_layout"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_SMALL_ICON = "small_icon"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_ACTION_LIST = "action_list"

/**
 * 压缩视图的下标列表
 */
internal const val PLAYER_NOTIFICATION_EXTRA_KEY_SHOW_ACTIONS_IN_COMPACT_VIEW = "show_actions_in_compact_view"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CONTENT_ACTION = "content_action"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CONTENT_CLASS_NAME = "content_class_name"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CONTENT_BIZ_TYPE = "biz_type"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_GROUP_ID = "group_id"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CHANNEL_ID = "channel_id"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CHANNEL_NAME = "channel_name"

internal const val PLAYER_NOTIFICATION_EXTRA_KEY_CHANNEL_DESC = "channel_desc"

/**
 * 通知可见性
 *
 * see [NotificationCompat.VISIBILITY_PRIVATE]
 *
 * see [NotificationCompat.VISIBILITY_PUBLIC]
 *
 * see [NotificationCompat.VISIBILITY_SECRET]
 */
internal const val PLAYER_NOTIFICATION_EXTRA_KEY_VISIBILITY = "visibility"

internal const val PLAYER_NOTIFICATION_ACTION_PLAY = "notification_action_play"

internal const val PLAYER_NOTIFICATION_ACTION_PAUSE = "notification_action_pause"

/**
 * 快进
 */
internal const val PLAYER_NOTIFICATION_ACTION_FAST_FORWARD = "notification_action_fast_forward"

/**
 * 倒退
 */
internal const val PLAYER_NOTIFICATION_ACTION_REWIND = "notification_action_rewind"

/**
 * 下一个
 */
internal const val PLAYER_NOTIFICATION_ACTION_NEXT = "notification_action_next"

/**
 * 上一个
 */
internal const val PLAYER_NOTIFICATION_ACTION_PREVIOUS = "notification_action_previous"

internal const val PLAYER_NOTIFICATION_ACTION_DELETE = "notification_action_delete"

internal const val PLAYER_NOTIFICATION_CUSTOM_ACTION_1 = "notification_custom_action_1"

internal const val PLAYER_NOTIFICATION_CUSTOM_ACTION_2 = "notification_custom_action_2"

/**
 * 发送通知权限请求码
 */
private const val PLAYER_NOTIFICATION_PERMISSION_REQUEST_CODE = 1010


/**
 * Built on first access, so applicationContext must already be available when any helper first
 * touches the manager.
 */
internal val mNotificationManager: NotificationManagerCompat by lazy {
    NotificationManagerCompat.from(applicationContext)
}

internal var mLastContentIntentHash: Int = 0

/**
 * 已创建的渠道列表
 */
private val mCreatedChannelList = ArrayList<String>()

/**
 * Every broadcast uses request code 0, so the resulting PendingIntents are told apart only by
 * their Intent's action; Intent matching ignores extras.
 */
internal fun createBroadcastIntent(action: String): PendingIntent? {
    return PendingIntent.getBroadcast(
        applicationContext,
        0,
        Intent(action).apply {
            // Limiting the intent to this app's package means only receivers inside this app get
            // the button presses.
            setPackage(applicationContext.packageName)
        },
        flagImmutableOrUpdateCurrent
    )
}

internal fun createContentIntent(
    action: String?,
    className: String?,
    bizType: String?
): PendingIntent? {
    // A null, empty or whitespace-only action such as "  " yields null, and the notification then
    // has no tap intent.
    if (action.isNullOrBlank()) {
        return null
    }
    return PendingIntent.getActivity(
        applicationContext,
        0,
        Intent(action).apply {
            // With a blank className the intent is resolved by its action alone; otherwise it
            // targets that class inside this app's package.
            when {
                className.isNullOrBlank() -> {
                }
                else -> {
                    setClassName(applicationContext.packageName, className)
                }
            }
            // If the target activity is already in the task, the activities above it are cleared
            // and the existing instance receives the intent through onNewIntent instead of a new
            // instance being created.
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            // Only null is skipped, so an empty bizType is still put in as an extra.
            if (bizType != null) {
                putExtra(PLAYER_NOTIFICATION_EXTRA_KEY_CONTENT_BIZ_TYPE, bizType)
            }
        },
        flagImmutableOrUpdateCurrent
    )
}

internal fun createNotificationChannel(
    channelId: String,
    channelName: String?,
    channelDesc: String?,
    lockScreenVisibility: Int
) {
    // 只创建8.0以上的渠道
    if (!isAtLeastOreo()) {
        return
    }
    // 提前检测无需再次创建渠道
    if (mCreatedChannelList.contains(channelId)) {
        return
    }
    // An incomplete request returns without recording the id, so a later call with all three
    // values can still create the channel.
    if (channelId.isBlank() || channelName.isNullOrBlank() || channelDesc.isNullOrBlank()) {
        return
    }
    // Low importance makes the channel post without sound.
    val channel = NotificationChannel(
        channelId,
        channelName,
        NotificationManager.IMPORTANCE_LOW
    )
    channel.apply {
        description = channelDesc
        setShowBadge(false) // 桌面角标
        lockscreenVisibility = lockScreenVisibility
    }
    mNotificationManager.createNotificationChannel(channel)
    // The id is recorded only after the system call returns, and the list never shrinks, so a
    // later call with the same id but a new name or description changes nothing during this
    // process.
    mCreatedChannelList.add(channelId)
}

internal fun createAction(
    @DrawableRes icon: Int,
    title: String?,
    broadcastAction: String?
): NotificationCompat.Action {
    return NotificationCompat.Action(
        icon,
        title,
        when {
            // A null broadcastAction gives a button with no PendingIntent, so pressing it sends
            // nothing.
            broadcastAction == null -> null
            else -> createBroadcastIntent(broadcastAction)
        }
    )
}
