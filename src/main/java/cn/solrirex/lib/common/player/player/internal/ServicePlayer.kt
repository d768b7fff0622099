/*
 * Mirrors one player slot of BaseCommonPlayer, the one at playerIndexInSession, into a
 * MediaSessionCompat and a foreground notification. updatePlaybackState is the hub: it pushes a
 * built state to the session for that slot, then hands off to updateNotification, which can
 * backfill the metadata duration and start foreground service mode. stopInMediaSession reverses
 * this by sending a stopped state, removing the notification and clearing metadata. transitionCore
 * moves a live core from one slot to another, copies the settings of the core it replaces, then
 * replays listener callbacks and session state. mediaSession must be assigned before any of these
 * run.
 */
package cn.solrirex.lib.common.player.player.internal

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.common.player.core.bbp.BBPlayerCore
import cn.solrirex.lib.common.player.core.exo.exoPlayerDataSourceFactory
import cn.solrirex.lib.common.player.notification.PlayerNotification
import cn.solrirex.lib.framework.player.extentions.createDefaultPlaybackStateBuilder
import cn.solrirex.lib.framework.player.extentions.toReadableString
import cn.solrirex.lib.framework.player.models.PlayMediaItem
import cn.solrirex.lib.framework.player.models.PlayMediaItemKt.setFromBundle
import cn.solrirex.lib.framework.player.models.PlayMediaItemKt.toMediaMetadata
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.toReadableTime

class ServicePlayer : BaseCommonPlayer() {
    override val tag: String
        get() = playerTag

    /**
     * Must be set before releaseAll, setMetadata or the first use of playerNotification, whose
     * lazy initializer reads mediaSession.controller.
     */
    lateinit var mediaSession: MediaSessionCompat

    /**
     * Set to the slot whose notification was last built, inside the updateNotification callback.
     */
    private var foregroundPlayerIndex = 0

    private val playerTag = "ServicePlayer"
    private val playerConfigsSpecific: HashMap<Int, LinkedHashMap<String, PlayerConfig>>
        get() = mPlayerConfigsSpecific
    /**
     * One builder instance, shared by every updateMetadata call.
     */
    private val metadataBuilder = MediaMetadataCompat.Builder()
    /**
     * Lazy, so it is built on first use, after mediaSession exists. The delete action stops the
     * session slot. Other actions go to the listener inside runCatching, so a listener exception
     * never escapes the click handler.
     */
    private val playerNotification: PlayerNotification by lazy {
        PlayerNotification(
            scope = this,
            tagSuffix = tag,
            mediaController = mediaSession.controller,
            listenActions = true,
            onActionClick = {
                if (it == "notification_action_delete") {
                    // Uses the session slot at click time, not the slot the notification was first
                    // built for.
                    stopInMediaSession(playerIndexInSession)
                } else {
                    runCatching {
                        mediaListener?.onNotificationActionClick(playerIndexInSession, it)
                    }
                }
            }
        )
    }

    init {
        printLog(Log.INFO, tag, "init")
    }

    override fun releaseAll() {
        super.releaseAll()
        mediaSession.release()
        exoPlayerDataSourceFactory.release()
    }

    override fun removeNotification(index: Int) {
        printLog(Log.INFO, tag, "removeNotification")
        // Only the slot that owns the current notification may remove it; calls for any other
        // index do nothing.
        if (currentNotificationIndex != index) {
            return
        }
        currentNotificationIndex = -1
        isForeground = false
        stopForeground?.invoke()
        playerNotification.removeNotification()
        // Blocks later non-playing updateNotification calls from posting it again; the next call
        // with isPlaying true clears the flag.
        getPlayerCore(index)?.blockUpdateNotification = true
    }

    fun setMetadata(index: Int, metadata: MediaMetadataCompat?) {
        printLog(
            Log.INFO,
            tag(index),
            "setMetadata, uri: ${metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)}"
        )
        mediaSession.setMetadata(metadata)
    }

    override fun shouldShowInMediaSession(index: Int): Boolean {
        // A missing core gives false, and so does bizType 2, even for the session slot.
        return index == playerIndexInSession
                && getPlayerCore(index)?.let { it.bindMediaSession && it.bizType != 2 } == true
    }

    override fun stopInMediaSession(index: Int) {
        if (!shouldShowInMediaSession(index)) {
            return
        }
        printLog(
            Log.INFO,
            tag(index),
            "stopInMediaSession"
        )
        // This reaches updateNotification with isPlaying false before the notification is removed,
        // so the stopped state can still show briefly.
        updatePlaybackState(index, false, true) {
            setState(PlaybackStateCompat.STATE_STOPPED, 0L, 1f)
        }
        removeNotification(index)
        setMetadata(index, null)
    }

    fun transitionCore(fromIndex: Int, toIndex: Int, from: String?, data: Bundle?) {
        // The core currently at toIndex. After the swap it gets playerIndex -1 and is released.
        // For example, moving slot 1 to slot 0 replaces slot 0's old core and then empties slot 1.
        val oldCore = getPlayerCore(toIndex)
        // Set first so that shouldShowInMediaSession(toIndex) passes in the updateMetadata and
        // updatePlaybackState calls below.
        playerIndexInSession = toIndex
        getPlayerCore(fromIndex)?.also { newCore ->
            setPlayerCore(toIndex, newCore)
            newCore.playerIndex = toIndex
            newCore.updatePlayerFrom(from)
            // Runs before updateNotification, because bizType, bindMediaSession,
            // enableNotification and notificationData decide what that call and the session
            // updates do.
            oldCore?.also { core ->
                newCore.bizType = core.bizType
                newCore.volume = core.volume
                newCore.mute = core.mute
                newCore.speed = core.speed

                newCore.audioFocusGain = core.audioFocusGain
                newCore.ignoreFocusLoss = core.ignoreFocusLoss
                newCore.audioStreamType = core.audioStreamType
                newCore.videoScalingMode = core.videoScalingMode
                newCore.surfaceWidth = core.surfaceWidth
                newCore.surfaceHeight = core.surfaceHeight
                newCore.videoSurface = core.videoSurface

                newCore.retryCount = core.retryCount
                newCore.bindMediaSession = core.bindMediaSession
                newCore.enableNotification = core.enableNotification
                newCore.notificationData = core.notificationData

                newCore.enableVideoCache = core.enableVideoCache
            }
            // isPlaying true clears any blockUpdateNotification on the moved core and may start
            // foreground.
            updateNotification(toIndex, true)
            playerConfigsSpecific[toIndex]?.also {
                if (newCore is BBPlayerCore) {
                    newCore.setPlayerConfigs(it)
                }
            }
            initEvent(newCore, toIndex)
            runCatching { mediaListener?.onDuration(toIndex, newCore.duration) }
            runCatching { mediaListener?.onReady(toIndex) }
            runCatching {
                mediaListener?.onVideoSizeChanged(
                    toIndex,
                    newCore.videoWidth,
                    newCore.videoHeight
                )
            }
            runCatching {
                // Reports the moved core as playing at its current position, whatever its real
                // state is.
                mediaListener?.onPlayingStateChanged(
                    toIndex,
                    true,
                    newCore.position,
                    8
                )
            }
            // allowCallback true makes updateNotification run again, this time as playing.
            updatePlaybackState(toIndex, true, true) {
                setState(PlaybackStateCompat.STATE_PLAYING, newCore.position, newCore.speed)
                setBufferedPosition(newCore.bufferedPosition)
            }
            // Title and other fields come from the bundle. The duration comes from the moved core.
            val mediaItem = PlayMediaItem(null, duration = newCore.duration).apply {
                setFromBundle(this, data)
            }
            updateMetadata(toIndex, mediaItem)
        }

        oldCore?.also {
            it.playerIndex = -1
            it.release()
        }
        removePlayerCore(fromIndex)
    }

    override fun updateMetadata(index: Int, mediaItem: PlayMediaItem) {
        if (!shouldShowInMediaSession(index)) {
            return
        }
        // The shared builder is filled from mediaItem and then built.
        val metadata = toMediaMetadata(mediaItem, metadataBuilder).build()
        printLog(
            Log.INFO,
            tag(index),
            "setMetaData, description: ${metadata.description}, " +
                    "duration: ${metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)} " +
                    "(${toReadableTime(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))}), " +
                    "title: ${metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)}"
        )
        setMetadata(index, metadata)
    }

    override fun updateNotification(index: Int, isPlaying: Boolean) {
        // Nothing happens for a missing core or a core with notifications disabled.
        val core = getPlayerCore(index) ?: return
        if (!core.enableNotification) {
            return
        }
        // A playing update always lifts the block. A non-playing update stays blocked.
        if (isPlaying && core.blockUpdateNotification) {
            core.blockUpdateNotification = false
        }
        if (core.blockUpdateNotification) {
            return
        }
        // Backfills the session duration when it is missing. If the metadata holds 0 and
        // core.duration is 215000, the item gets 215000 and is pushed to the session. If the core
        // also reports 0, the item stays at 0 and an error is logged.
        if (core.bizType != 2 && core.isReady) {
            val notificationDuration =
                mediaSession.controller?.metadata
                    ?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
            if (notificationDuration <= 0L) {
                currentMedias.get(index)?.also { playMediaItem ->
                    val duration = core.duration
                    playMediaItem.duration = if (duration > 0L) {
                        duration
                    } else {
                        printLog(
                            Log.ERROR,
                            tag(index),
                            "duration is 0L in core"
                        )
                        0L
                    }
                    updateMetadata(index, playMediaItem)
                }
            }
        }
        // Ownership is recorded before the foreground check, so removeNotification can match this
        // index even when no new notification is built.
        currentNotificationIndex = index
        // While already in the foreground, the posted notification is not rebuilt.
        if (isForeground) {
            return
        }
        val notification = playerNotification
        val notificationData = core.notificationData
        // A notification without a small icon is rejected, so missing or zero-icon data stops the
        // update here.
        if (notificationData == null || notificationData.smallIcon == 0) {
            printLog(
                Log.ERROR,
                tag(index),
                "smallIcon is 0, bad notification data: ${core.notificationData}"
            )
            return
        }
        notification.playerNotificationData = notificationData
        playerNotification.updateNotification(
            from = indexFromArray.get(index) ?: "unknown",
            isPlaying = isPlaying,
        ) { foregroundNotification, data ->
            foregroundPlayerIndex = index
            // Only a playing update enters foreground mode. A paused update leaves isForeground
            // false, so later calls keep rebuilding.
            if (isPlaying) {
                isForeground = true
                startForeground?.invoke(foregroundNotification, data)
            }
        }
    }

    override fun updatePlaybackState(
        index: Int,
        allowCallback: Boolean,
        shouldNotificationUpdate: Boolean,
        block: PlaybackStateCompat.Builder.() -> Unit
    ) {
        // The two checks are independent. A slot outside the session can still refresh its
        // notification, and vice versa.
        val isSessionActive = shouldShowInMediaSession(index)
        val isEnableNotification = getPlayerCore(index)?.enableNotification == true

        printLog(
            Log.INFO,
            tag(index),
            "updatePlaybackState, shouldShowInMediaSession: $isSessionActive, " +
                    "enableNotification: $isEnableNotification"
        )
        // update playback state
        if (isSessionActive) {
            // The caller's block runs after the defaults, so any field it sets overrides them.
            val stateBuilder = createDefaultPlaybackStateBuilder()
                .apply(block)
            val playbackState = stateBuilder.build()
            printLog(
                Log.INFO,
                tag(index),
                "updatePlaybackState, ${playbackState.toReadableString()}"
            )
            mediaSession.setPlaybackState(playbackState)
        }
        // update notification
        if (isEnableNotification && shouldNotificationUpdate) {
            // allowCallback is passed as isPlaying, which is what decides whether foreground mode
            // starts and whether the block flag is cleared.
            updateNotification(index, allowCallback)
        }
    }
}
