/*
 * Keeps several PlayerCore instances keyed by an integer index in sparse arrays, together with
 * each index's media item and "from" label, and forwards every control call (play, pause, seek,
 * volume, surface and so on) to the core at that index, logging each call first. When a core is
 * created, initEvent registers handlers that pass each core event to mediaListener and push a
 * PlaybackStateCompat through the overridable updatePlaybackState hook. playerIndexInSession marks
 * the index that drives the media session. isLiving and livePlayerIndex track a playing core with
 * bizType 2, and while it plays, isControllable blocks pause, play and skip on the session index.
 * Subclasses supply createNewCore and tag, and may override the notification and media-session
 * hooks at the end, which do nothing by default.
 */
package cn.solrirex.lib.framework.player

import android.annotation.SuppressLint
import android.app.Notification
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.Surface

import androidx.collection.SparseArrayCompat

import cn.solrirex.lib.framework.player.models.PlayMediaItem
import cn.solrirex.lib.framework.player.notification.PlayerNotificationData
import cn.solrirex.lib.framework.player.wake.WakeLockManager
import cn.solrirex.lib.framework.player.wake.WifiLockManager
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.tagName
import cn.solrirex.lib.utils.toAudioFocusString
import cn.solrirex.lib.utils.toAudioStreamTypeString
import cn.solrirex.lib.utils.toReadableTime

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

abstract class BasePlayer : IBasicPlayer, IListPlayer, CoroutineScope {
    /**
     * Backs the CoroutineScope implementation, so coroutines launched on this player use
     * MainScope's context and run on the main dispatcher.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * 标记是否在前台，true 的话则为播放器为前台服务状态
     */
    var isForeground: Boolean = false

    /**
     * Every event handler reads this field when the event fires, so assigning a new listener
     * redirects events from all cores at once, and null makes them do nothing.
     */
    var mediaListener: IMediaListener? = null
        set(value) {
            field = value
            printLog(Log.INFO, tag, "setMediaListener: $value")
        }

    /**
     * Built on first use with isEnabled already true; in this class the first use is a core's
     * onReady or releaseAll.
     */
    private val wifiLockManager: WifiLockManager by lazy {
        WifiLockManager(applicationContext).apply {
            isEnabled = true
        }
    }

    private val wakeLockManager: WakeLockManager by lazy {
        WakeLockManager(applicationContext).apply {
            isEnabled = true
        }
    }

    var startForeground: ((Notification, PlayerNotificationData) -> Unit)? = null
    var stopForeground: (() -> Unit)? = null

    /** 当前正在播放列表/单体音频的 MediaSession index */
    var playerIndexInSession = -1

    var currentNotificationIndex = -1

    /**
     * Written by setMedia even when the core is missing or rejects the URL, and read by onReady to
     * fill in duration; release and releaseAll leave entries in place until setMedia overwrites
     * the same index.
     */
    protected val currentMedias = SparseArrayCompat<PlayMediaItem>() // MediaItem 的列表

    protected val playerArray = SparseArrayCompat<PlayerCore>() // PlayerCore 的列表

    /**
     * Holds a label only for indices created with a non-null from; tagFrom reads it to build log
     * tags.
     */
    protected var indexFromArray = SparseArrayCompat<String>() // PlayerCore 的 From 列表

    /**
     * A single flag shared by all cores: set when a bizType 2 core starts playing, and cleared by
     * that core's pause, stop, error, release or reset.
     */
    protected var isLiving = false

    /**
     * Set by onPlaying of a bizType 2 core and put back to -1 only by onStop; play() pauses the
     * core at this index when it takes over from a live stream.
     */
    protected var livePlayerIndex = -1

    protected abstract val tag: String

    /**
     * Returns false only when the index is the session index and a live stream is playing.
     * Example: with playerIndexInSession 3 and isLiving true, pause(3) is ignored while pause(1)
     * goes ahead.
     */
    private fun isControllable(index: Int): Boolean {
        if (index == playerIndexInSession && isLiving) {
            printLog(Log.INFO, tag(index), "Current is playing live")
            return false
        }
        return true
    }

    internal fun getWakeLockManager() = wakeLockManager

    internal fun getWifiLockManager() = wifiLockManager

    /**
     * Builds its log tag by hand because tag(index) would log an error for an index that has no
     * core yet.
     */
    override fun createNewPlayer(index: Int, type: String?, from: String?) {
        printLog(Log.INFO, "$tag.$from.$type.core$index", "createPlayer")
        // The equality check includes null, so a core created with a null type is reused when the
        // next request also has a null type; a reused core keeps its old indexFromArray label.
        val oldCore = getPlayerCore(index)?.takeIf { it.type == type }
        if (oldCore != null) {
            oldCore.updatePlayerFrom(from)
            return
        }
        // oldCore 是 null 或 type 改变了，需要重建
        getPlayerCore(index)?.release()
        val newCore = createNewCore(index, type, from)
        playerArray.put(index, newCore)
        from?.let {
            indexFromArray.put(index, it)
        }
        // Registered after the core is stored, so tag(index) inside the handlers can resolve the
        // core's type and label.
        initEvent(newCore, index)
    }

    override fun fastForward(index: Int) {
        printLog(Log.INFO, tag(index), "fastForward")
        // Seeks 15 s ahead, capped one millisecond before the end once the duration is known.
        // Example: position 50 000 and duration 60 000 give 65 000, capped to 59 999; duration 0
        // leaves 65 000.
        getPlayerCore(index)?.let { core ->
            core.seekTo(
                (core.position + 15000L)
                    .coerceAtMost(if (core.duration > 0) core.duration - 1 else Long.MAX_VALUE),
                false
            )
        }
    }

    /**
     * Returns null for an unknown index, and each control method below then does nothing through a
     * safe call.
     */
    fun getPlayerCore(index: Int): PlayerCore? {
        return playerArray.get(index)
    }

    override fun ignoreFocusLoss(index: Int, ignore: Boolean) {
        printLog(Log.INFO, tag(index), "ignoreFocusLoss, ignore: $ignore")
        getPlayerCore(index)?.ignoreFocusLoss = ignore
    }

    @SuppressLint("NewApi")
    open fun initEvent(playerCore: PlayerCore, index: Int) {
        printLog(Log.INFO, tag(index), "initPlayerCoreEvent")
        playerCore.apply {
            onPreOpen {
                printLog(Log.INFO, tag(playerIndex), "onPreOpen")
                runCatching { mediaListener?.onPreOpen(playerIndex) }
            }
            onReady {
                with(playerCore) {
                    printLog(Log.INFO, tag(playerIndex), "onReady, position: $position")
                    // Both locks are switched on whenever any core becomes ready; this class
                    // switches them off only in releaseAll.
                    getWifiLockManager().setStayAwake(true)
                    getWakeLockManager().setStayAwake(true)
                    // A successful ready ends any retry sequence, so the next failure starts
                    // counting from zero.
                    retriedCounts = 0
                    isRetrying = false
                    currentMedias.get(playerIndex)?.apply {
                        // Live content (bizType 2) is published with duration 0; every other type
                        // copies the core's duration into the stored item before metadata is
                        // updated.
                        this.duration = if (playerCore.bizType != 2) playerCore.duration else 0L
                        updateMetadata(playerCore.playerIndex, this)
                    }
                    runCatching { mediaListener?.onReady(playerIndex) }
                }
            }
            onDuration { duration ->
                printLog(Log.INFO, tag(playerIndex), "onDuration: $duration (${toReadableTime(duration)})")
                runCatching { mediaListener?.onDuration(playerIndex, duration) }
            }
            onPlaying { reason ->
                printLog(Log.INFO, tag(playerIndex), "onPlaying, needRequestFocus: $needRequestFocus")
                // Focus is requested only on the first onPlaying after a pause: onPause sets
                // needRequestFocus and abandons focus, and clearing the flag here stops later
                // onPlaying events from requesting it again.
                if (isReady && needRequestFocus) {
                    requestAudioFocus()
                    needRequestFocus = false
                }
                runCatching { mediaListener?.onPlayingStateChanged(playerIndex, true, position, reason) }
                updatePlaybackState(playerIndex, true, true) { // 此时需要恢复播放
                    setState(
                        PlaybackStateCompat.STATE_PLAYING,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
                // Marks the live state that isControllable and play() check; it is recorded after
                // the listener and session have been updated.
                if (bizType == 2) {
                    isLiving = true
                    livePlayerIndex = playerIndex
                }
            }
            onPause { reason ->
                printLog(Log.INFO, tag(playerIndex), "onPause, position: $position")
                needRequestFocus = true
                abandonAudioFocus()
                runCatching { mediaListener?.onPlayingStateChanged(playerIndex, false, position, reason) }
                updatePlaybackState(playerIndex, false, true) {
                    setState(
                        PlaybackStateCompat.STATE_PAUSED,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
                if (bizType == 2) {
                    isLiving = false
                }
            }
            onBufferingStart { position ->
                printLog(Log.INFO, tag(playerIndex), "onBufferingStart, position: $position")
                // isFocus follows whether the core is ready and meant to play, and force is false,
                // unlike the play, pause and seek handlers.
                updatePlaybackState(playerIndex, isReady && playWhenReady, false) {
                    setState(
                        PlaybackStateCompat.STATE_BUFFERING,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
                runCatching { mediaListener?.onBufferingStart(playerIndex, position) }
            }
            onBufferingSpeedUpdate { calculatedSpeed ->
                printLog(Log.INFO, tag(playerIndex), "onBufferingSpeedUpdate, speed: $calculatedSpeed")
                runCatching { mediaListener?.onBufferingSpeedUpdate(playerIndex, calculatedSpeed) }
            }
            onBufferingEnd { needResume, position ->
                printLog(Log.INFO, tag(playerIndex), "onBufferingEnd, position: $position")
                runCatching { mediaListener?.onBufferingEnd(playerIndex, needResume, position) }
                // needResume decides the reported state, so buffering that ends while paused
                // reports STATE_PAUSED.
                updatePlaybackState(playerIndex, needResume, false) { // 根据是否需要恢复播放切换状态
                    setState(
                        if (needResume) PlaybackStateCompat.STATE_PLAYING
                        else PlaybackStateCompat.STATE_PAUSED,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
            }
            onVideoSizeChanged { w, h ->
                printLog(Log.INFO, tag(playerIndex), "onVideoSizeChanged, width: $w, height: $h")
                runCatching { mediaListener?.onVideoSizeChanged(playerIndex, w, h) }
            }
            onSwitchQualityResult { success ->
                printLog(Log.INFO, tag(playerIndex), "onSwitchQualityResult, success: $success")
                runCatching { mediaListener?.onSwitchQualityResult(playerIndex, success) }
            }
            onSeekDone { success, position ->
                val seekFromMediaSession = seekFromMediaSessions.pollFirst() ?: false
                printLog(Log.INFO, tag(playerIndex), "onSeekDone, position: $position, seekFromMediaSession: $seekFromMediaSession")
                runCatching { mediaListener?.onSeekDone(playerIndex, success, position, seekFromMediaSession) }
                // The reported state depends only on success, so a successful seek reports
                // STATE_PLAYING even if the core was paused before.
                updatePlaybackState(playerIndex, success, true) {
                    setState(
                        if (success) PlaybackStateCompat.STATE_PLAYING
                        else PlaybackStateCompat.STATE_PAUSED,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
            }
            onCacheProgress { cacheProgress ->
                logISample(tag(playerIndex), 0.001f) { "onCacheProgress: $cacheProgress" }
                runCatching { mediaListener?.onCacheProgress(playerIndex, cacheProgress) }
            }
            onSeiData { data ->
                logISample(tag(playerIndex), 0.01f) { "onSeiData" }
                runCatching { mediaListener?.onSeiData(playerIndex, data) }
            }
            onCompletion {
                printLog(Log.INFO, tag(playerIndex), "onCompletion")
                runCatching { mediaListener?.onCompletion(playerIndex) }
                updatePlaybackState(playerIndex, false, true) { // 播放器 onCompletion 时也要正确修改 mediaSession 播放的状态
                    setState(
                        PlaybackStateCompat.STATE_PAUSED,
                        position,
                        speed.toFloat()
                    )//读取 playbackcore 的播放进度
                    setBufferedPosition(bufferedPosition)
                }
            }
            // When ignore is true, the session stop and both listener calls are skipped, but the
            // live flags are still cleared.
            onStop { reason, position, ignore ->
                printLog(Log.INFO, tag(playerIndex), "onStop")
                if (!ignore) {
                    stopInMediaSession(playerIndex)
                    // This call passes reason 4, whereas onError passes 5 for the same state
                    // change.
                    runCatching { mediaListener?.onPlayingStateChanged(playerIndex, false, position, 4) }
                    runCatching { mediaListener?.onStop(playerIndex, reason) }
                }
                if (bizType == 2) {
                    isLiving = false
                    livePlayerIndex = -1
                }
            }
            onRetry { code, msg ->
                printLog(Log.WARN, tag(playerIndex), "onRetry, code: $code(${code.toPlayerCoreErrorName()}), msg: $msg")
                runCatching { mediaListener?.onRetry(playerIndex, code, msg) }
                // A retry reports a paused state without forcing it and does not touch the live
                // flags.
                updatePlaybackState(playerIndex, false, false) {
                    setState(
                        PlaybackStateCompat.STATE_PAUSED,
                        position,
                        speed.toFloat()
                    )
                    setBufferedPosition(bufferedPosition)
                }
            }
            onError { code, msg ->
                printLog(Log.ERROR, tag(playerIndex), "onError, code: $code(${code.toPlayerCoreErrorName()}), msg: $msg")
                stopInMediaSession(playerIndex)
                runCatching { mediaListener?.onPlayingStateChanged(playerIndex, false, position, 5) }
                runCatching { mediaListener?.onError(playerIndex, code, msg) }
                // With two Boolean arguments this resolves to the core's stop, not
                // BasePlayer.stop, so the failing core stops with doNotCallback true and
                // resetPosition false.
                stop(true, false)
                // Only isLiving is cleared here; livePlayerIndex keeps its value, unlike in
                // onStop.
                if (bizType == 2) {
                    isLiving = false
                }
            }
            onCustomEvent { event, bundle ->
                runCatching { mediaListener?.onCustomEvent(playerIndex, event, bundle) }
            }
        }
    }

    override fun mute(index: Int, mute: Boolean) {
        printLog(Log.INFO, tag(index), "mute: $mute")
        getPlayerCore(index)?.mute = mute
    }

    /**
     * Lets callers reach any listener method with failures swallowed; it does nothing while no
     * listener is set.
     */
    fun onEvent(action: IMediaListener.() -> Unit) {
        runCatching { mediaListener?.run(action) }
    }

    /**
     * Does nothing when the index is the session index and a live stream is playing.
     */
    override fun pause(index: Int, excludeMusic: Boolean) {
        printLog(Log.INFO, tag(index), "pause")
        if (!isControllable(index)) return
        val core = getPlayerCore(index)
        if (null != core) {
            core.pause(excludeMusic)
        } else {
            printLog(Log.ERROR, tag, "The player index is not exist!")
        }
    }

    /**
     * Pauses every core that is ready and meant to play, skipping bizType 2 cores so a live stream
     * keeps running.
     */
    override fun pauseAll() {
        printLog(Log.INFO, tag, "pauseAll")
        val size = playerArray.size()
        if (size <= 0) return
        for (i in 0 until size) {
            playerArray.keyAt(i)
            val player = playerArray.valueAt(i)
            if (player.isReady && player.playWhenReady && player.bizType != 2) {
                player.pause(false)
            }
        }
    }

    /**
     * When the session index is playing live, interruptLiving true makes this return without
     * playing. Otherwise the live core at livePlayerIndex is paused and playback of index goes on.
     * Example: session index 3 live, play(3, false) pauses the live core and then plays core 3.
     */
    override fun play(index: Int, interruptLiving: Boolean) {
        printLog(Log.INFO, tag(index), "play")
        if (!isControllable(index)) {
            if (interruptLiving) {
                return
            }
            livePlayerIndex.let {
                getPlayerCore(it)?.pause(false)
            }
        }
        val core = getPlayerCore(index)
        if (core == null) {
            printLog(Log.ERROR, tag, "The player index is not exist!")
            return
        }
        // A core that is already ready and meant to play is left alone, so the session index is
        // not moved by a repeated play.
        if (core.isReady && core.playWhenReady) {
            printLog(Log.INFO, tag, "play, current is playing,  return.")
            return
        }
        // Only cores bound to the media session take over playerIndexInSession; unbound cores play
        // without changing it.
        if (core.bindMediaSession) {
            playerIndexInSession = index
        }
        core.play(false)
    }

    /**
     * The core is fetched before its entries are removed so it can still be released afterwards;
     * its currentMedias entry is kept.
     */
    override fun release(index: Int) {
        printLog(Log.INFO, tag(index), "release")
        val core = getPlayerCore(index)
        stopInMediaSession(index)
        if (playerArray.containsKey(index)) {
            playerArray.remove(index)
            indexFromArray.remove(index)
        }
        if (core != null) {
            if (core.bizType == 2) {
                isLiving = false
            }
            core.release()
        }
        if (index == playerIndexInSession) {
            playerIndexInSession = -1
        }
    }

    /**
     * Releases every core, empties both maps and drops the wake and Wi-Fi locks; isLiving,
     * livePlayerIndex and currentMedias keep their values.
     */
    open fun releaseAll() {
        printLog(Log.INFO, tag(), "releaseAll")
        val size = playerArray.size()
        if (size > 0) {
            for (i in 0 until size) {
                playerArray.keyAt(i)
                val player = playerArray.valueAt(i)
                player.release()
            }
        }
        playerArray.clear()
        indexFromArray.clear()
        playerIndexInSession = -1
        getWifiLockManager().setStayAwake(false)
        getWakeLockManager().setStayAwake(false)
    }

    /**
     * Only takes the core out of the array; it is neither released nor stripped of its from label,
     * so the caller holding it stays in charge of it.
     */
    fun removePlayerCore(index: Int) {
        if (playerArray.containsKey(index)) {
            playerArray.remove(index)
        }
    }

    /**
     * Unlike release, the core stays in the array and can be given new media; only the session and
     * live flags are cleared.
     */
    fun reset(index: Int) {
        printLog(Log.INFO, tag(index), "reset")
        stopInMediaSession(index)
        getPlayerCore(index)?.apply {
            if (bizType == 2) {
                isLiving = false
            }
            reset()
        }
        if (index == playerIndexInSession) {
            playerIndexInSession = -1
        }
    }

    /**
     * Seeks 15 s back, never below zero: position 40 000 gives 25 000, and position 10 000 gives
     * 0.
     */
    override fun rewind(index: Int) {
        printLog(Log.INFO, tag(index), "rewind")
        getPlayerCore(index)?.let { core ->
            core.seekTo(
                (core.position - 15000L).coerceAtLeast(0L),
                false
            )
        }
    }

    /**
     * seekFromMediaSession is handed to the core and comes back through onSeekDone's queue; an
     * unknown index is ignored.
     */
    override fun seekTo(index: Int, position: Long, seekFromMediaSession: Boolean) {
        getPlayerCore(index)?.let {
            printLog(Log.INFO, tag(index), "seekTo: $position, duration: ${it.duration}")
            it.seekTo(position, seekFromMediaSession)
        }
    }

    /**
     * Only one action name is recognised; any other action, or null, is logged and ignored. The
     * blocking flag set here is not cleared by this class.
     */
    override fun sendCustomAction(index: Int, action: String?, extras: Bundle?) {
        printLog(Log.INFO, tag(index), "sendCustomAction, action: $action")
        when (action) {
            "block_notification_by_reconnect" -> {
                getPlayerCore(index)?.let { core ->
                    core.blockUpdateNotification = true
                }
            }
        }
    }

    override fun setAudioFocusGain(index: Int, gain: Int) {
        printLog(Log.INFO, tag(index), "setAudioFocusGain: ${gain.toAudioFocusString()}")
        getPlayerCore(index)?.audioFocusGain = gain
    }

    override fun setAudioStreamType(index: Int, streamType: Int) {
        printLog(Log.INFO, tag(index), "setAudioStreamType: ${streamType.toAudioStreamTypeString()}")
        getPlayerCore(index)?.audioStreamType = streamType
    }

    override fun setBindMediaSession(index: Int, bind: Boolean) {
        printLog(Log.INFO, tag(index), "setBindMediaSession: $bind")
        getPlayerCore(index)?.bindMediaSession = bind
    }

    override fun setBizType(index: Int, bizType: Int) {
        printLog(Log.INFO, tag(index), "setBizType: $bizType")
        getPlayerCore(index)?.bizType = bizType
    }

    override fun setEnableNotification(index: Int, enable: Boolean) {
        printLog(Log.INFO, tag(index), "setEnableNotification: $enable")
        getPlayerCore(index)?.enableNotification = enable
    }

    override fun setEnableVideoCache(index: Int, enableVideoCache: Boolean) {
        printLog(Log.INFO, tag(index), "setEnableVideoCache: $enableVideoCache")
        getPlayerCore(index)?.enableVideoCache = enableVideoCache
    }

    /**
     * A null item returns before anything is logged or stored. For a non-null item, currentMedias
     * is updated even when the core is missing or setUrl returns false, and in those cases prepare
     * and play are skipped. A null mediaUrl is passed to setUrl as an empty string.
     */
    override fun setMedia(
        index: Int,
        quality: Int,
        mediaItem: PlayMediaItem?,
        playWhenReady: Boolean
    ) {
        if (mediaItem == null) return
        printLog(
            Log.INFO,
            tag(index),
            "play mediaItem, $mediaItem, playWhenReady: $playWhenReady"
        )
        with(getPlayerCore(index)) {
            if (null != this && setUrl(quality, mediaItem.mediaUrl.orEmpty(), mediaItem.playParam)) {
                // Update notification display info *before* prepare on logic side.
                notificationData?.run {
                    contentTitle = mediaItem.playParam.title
                    cover = mediaItem.playParam.cover
                }
                prepare()
                // keepPlayingState true leaves both the core's play state and playerIndexInSession
                // as they were after prepare.
                if (!mediaItem.playParam.keepPlayingState) {
                    if (playWhenReady) {
                        play(true)
                    } else {
                        pause(true)
                    }
                    // Only record playerIndexInSession when explicitly playing AND player is bound to session
                    // Follow the same logic as play() method
                    if (playWhenReady && bindMediaSession) {
                        playerIndexInSession = index
                    }
                }
            }
        }
        currentMedias.put(index, mediaItem)
    }

    /**
     * Stores the core without calling initEvent and without releasing a core already at that
     * index, unlike createNewPlayer.
     */
    fun setPlayerCore(index: Int, playerCore: PlayerCore) {
        playerArray.put(index, playerCore)
    }

    override fun setRetryCount(index: Int, count: Int) {
        printLog(Log.INFO, tag(index), "setRetryCount: $count")
        getPlayerCore(index)?.retryCount = count
    }

    override fun setSpeed(index: Int, newSpeed: Float) {
        printLog(Log.INFO, tag(index), "setSpeed, speed: $newSpeed")
        with(getPlayerCore(index)) {
            if (null != this) {
                speed = newSpeed
                // The speed is part of the published state, so the state is pushed at once with
                // the new rate instead of waiting for the next player event.
                updatePlaybackState(index, isReady && playWhenReady, true) {
                    setState(
                        if (isReady && playWhenReady) PlaybackStateCompat.STATE_PLAYING
                        else PlaybackStateCompat.STATE_PAUSED,
                        position,
                        newSpeed
                    )//读取 playbackcore 的播放进度
                    setBufferedPosition(bufferedPosition)//读取 playbackcore 的播放缓冲
                }
            }
        }
    }

    override fun setVideoScalingMode(index: Int, videoScalingMode: Int) {
        printLog(Log.INFO, tag(index), "setVideoScaleMode, mode: ${videoScalingMode.toVideoScaleModeStr()}")
        getPlayerCore(index)?.videoScalingMode = videoScalingMode
    }

    override fun setVideoSurface(index: Int, surface: Surface?, width: Int, height: Int) {
        printLog(Log.INFO, tag(index), "setVideoSurface, surface: $surface, width: $width, height: $height")
        getPlayerCore(index)?.let {
            it.surfaceWidth = width
            it.surfaceHeight = height
            it.videoSurface = surface
        }
    }

    override fun setVolume(index: Int, volume: Float) {
        printLog(Log.INFO, tag(index), "setVolume: $volume")
        getPlayerCore(index)?.volume = volume
    }

    /**
     * Acts on the session index and leaves choosing the next item to the listener; it is blocked
     * while that index plays live.
     */
    override fun skipToNext() {
        if (!isControllable(playerIndexInSession)) return
        runCatching { mediaListener?.onSkipToNext(playerIndexInSession) }
    }

    override fun skipToPrevious() {
        if (!isControllable(playerIndexInSession)) return
        runCatching { mediaListener?.onSkipToPrevious(playerIndexInSession) }
    }

    /**
     * doNotCallback and resetPosition go to the core unchanged; an unknown index does nothing.
     */
    override fun stop(index: Int, doNotCallback: Boolean, resetPosition: Boolean) {
        printLog(Log.INFO, tag(index), "stop, doNotCallback: $doNotCallback")
        getPlayerCore(index)?.stop(doNotCallback, resetPosition)
    }

    /**
     * ** 组合 TAG **
     * 输出去除 index 为 -1 时多余的 '.' 符号。
     */
    protected fun tag(
        index: Int = -1,
    ): String = buildString {
        // Example: tag "Player", from "feed", type "video" and index 2 give
        // "Player.feed.video.core2"; with index -1 only "Player" remains.
        append(tag)
        append(tagFrom(index))
        append(tagCore(index))
    }

    /**
     * Returns an empty string for -1. For a missing core, or one with a null type, it logs an
     * error and also returns an empty string.
     */
    fun tagCore(index: Int): String {
        if (index == -1) return ""
        val playerCore = getPlayerCore(index)
        if (playerCore?.type != null) return ".${playerCore.type}.core$index"
        else printLog(Log.ERROR, tagName(this), "The player core $index is not exist")
        return ""
    }

    /**
     * The return inside let leaves the function with ".from", so the elvis branch applies only
     * when no label is stored.
     */
    fun tagFrom(index: Int): String {
        return indexFromArray.get(index)?.let {
            return ".$it"
        } ?: ""
    }

    /**
     * The return inside run leaves the whole method, so a core with notifications disabled gets no
     * data update and no notification.
     */
    override fun updateNotificationData(index: Int, autoNotify: Boolean, extras: Bundle?) {
        printLog(Log.INFO, tag(index), "updateNotificationData, notify: $autoNotify")
        getPlayerCore(index)?.run {
            if (!enableNotification) return
            updateNotificationData(extras)
            if (autoNotify) {
                // isFocus is true only while the core is ready and meant to play.
                updateNotification(index, isReady && playWhenReady)
            }
        }
    }

    /**
     * Called by createNewPlayer only when there is no core at the index or its type has changed;
     * the returned core is stored and wired by initEvent.
     */
    abstract fun createNewCore(index: Int, type: String?, from: String?): PlayerCore

    open fun updateNotification(index: Int, isFocus: Boolean) = Unit

    open fun removeNotification(index: Int) = Unit

    open fun updateMetadata(index: Int, playMediaItem: PlayMediaItem) = Unit

    /**
     * The default ignores block, so none of the setState calls in initEvent and setSpeed take
     * effect unless a subclass overrides this and runs the block on a builder.
     */
    open fun updatePlaybackState(playerIndex: Int, isFocus: Boolean, force: Boolean = false, block: PlaybackStateCompat.Builder.() -> Unit) = Unit
    open fun shouldShowInMediaSession(index: Int): Boolean = false
    open fun stopInMediaSession(index: Int) = Unit
}
