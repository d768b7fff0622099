/*
 * Abstract base for a media player engine that keeps shared playback state (ready, buffering,
 * idle, playWhenReady, position, duration), audio focus handling, retry counting and listener
 * registration. Subclasses supply the engine itself through executePlay, executePause,
 * setStreamType, setVideoSurface, clearSurface, cacheDir and getBufferedPosition. setPlayerUrl
 * records the play parameters and marks media as set. play and pause flip playWhenReady and
 * delegate to the engine, while subclasses report engine events through the protected onPlayer
 * hooks, which update state and forward to PlayerCoreCallback. Teardown is layered: reset calls
 * stop or resetState, then restores configuration defaults.
 */
package cn.solrirex.lib.framework.player

import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import androidx.annotation.FloatRange
import cn.solrirex.lib.framework.player.data.IPlayerCoreCallback
import cn.solrirex.lib.framework.player.data.PlayerCoreCallback
import cn.solrirex.lib.framework.player.models.ServicePlayParam
import cn.solrirex.lib.framework.player.notification.PlayerNotificationData
import cn.solrirex.lib.utils.AudioUtils
import cn.solrirex.lib.utils.getMimeTypeOrNull
import cn.solrirex.lib.utils.logE
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.toAudioFocusString
import cn.solrirex.lib.utils.toAudioStreamTypeString
import cn.solrirex.lib.utils.toReadableTime
import java.io.File
import java.util.ArrayDeque
import kotlin.math.max
import kotlin.math.min

/**
 * playerIndex and tagSuffix feed the log tag built by buildTag; callback holds the listeners
 * stored by the on registration methods below, and the hooks invoke them through its nullable
 * properties.
 */
abstract class PlayerCore(
    var playerIndex: Int = -1,
    private var tagSuffix: String?,
    val type: String,
    protected val callback: PlayerCoreCallback = PlayerCoreCallback()
): PlayerBehavior,PlayerState,IPlayerCoreCallback {
    protected var urlCacheable = false
    protected var playParam: ServicePlayParam? = null

    /**
     * Set true by handleError while a retry is reported and cleared when the final error is
     * reported or a non-retry URL is set.
     */
    var isRetrying = false

    /**
     * Consecutive failures counted by handleError; reset to 0 on the final error and by
     * setPlayerUrl when the params are not a retry.
     */
    var retriedCounts = 0

    var enableVideoCache: Boolean = false
    var notificationData: PlayerNotificationData? = null
    var tag: String
        protected set

    /**
     * Initializers run top to bottom, so tag is assigned here before the setters and focus
     * listeners that log with it can run.
     */
    init {
        tag = buildTag()
    }

    /**
     * First accessed by the second init block, so it is in effect created during construction.
     */
    protected val audioUtils: AudioUtils by lazy {
        AudioUtils()
    }

    /**
     * When true, onFocusLoss returns without pausing; reset sets it back to false.
     */
    var ignoreFocusLoss = false

    private var _bindMediaSession = false
    var bindMediaSession: Boolean
        get() = _bindMediaSession
        set(value) {
            _bindMediaSession = value
            printLog(Log.INFO, tag, "bindMediaSession: $value")
        }

    private var _enableNotification = false
    var enableNotification: Boolean
        get() = _enableNotification
        set(value) {
            _enableNotification = value
            printLog(Log.INFO, tag, "enableNotification: $value")
        }

    var blockUpdateNotification = false

    override var playWhenReady: Boolean = false

    override var bizType: Int = 1
    /**
     * A bizType of 2 means live; reset restores 1.
     */
    val isLive: Boolean
        get() = bizType == 2
    /**
     * Playing means both that the engine is ready and that the user wants playback.
     */
    val isPlaying: Boolean
        get() = isReady && playWhenReady

    override var surfaceWidth: Int = 0

    override var surfaceHeight: Int = 0

    /**
     * The old surface is released only when a different value is assigned, so setting the same
     * surface again keeps it alive.
     */
    override var videoSurface: Surface? = null
        set(value) {
            val oldSurface = field
            if (value != oldSurface) {
                // A release failure is logged rather than thrown, so the new surface is still
                // stored and applied.
                runCatching {
                    oldSurface?.release()
                }.exceptionOrNull()?.let { it.logE(tag) }
            }
            // The field is assigned before the validity check, so an invalid surface is kept in
            // the property but never passed to the engine.
            field = value
            when {
                value == null -> {
                    clearSurface()
                }
                value.isValid -> {
                    printLog(Log.INFO, tag, "setVideoSurface to core")
                    setVideoSurface(value, surfaceWidth, surfaceHeight)
                }
                else -> IllegalStateException("surface is invalid!").logEAndSend(tag)
            }
        }

    /**
     * Tracks whether focus is believed held; requestAudioFocus and abandonAudioFocus set it from
     * the AudioUtils results.
     */
    private var audioFocusHeld = false

    /**
     * Set only when a focus loss paused active playback; cleared by pause, resetState and focus
     * regain.
     */
    private var resumeOnFocusGain = false

    /**
     * The gain type used for requests; AUDIOFOCUS_NONE makes requestAudioFocus do nothing.
     */
    var audioFocusGain: Int = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        set(value) {
            field = value
            printLog(Log.INFO, tag, "setAudioFocusGain: ${value.toAudioFocusString()}")
        }

    /**
     * The setter pushes the new stream type to the engine at once through setStreamType.
     */
    var audioStreamType: Int = AudioManager.STREAM_MUSIC
        set(value) {
            field = value
            printLog(Log.INFO, tag, "setAudioStreamType: ${value.toAudioStreamTypeString()}")
            setStreamType(value)
        }

    /**
     * Position is clamped by setPosition and duration is kept non-negative by setDuration.
     */
    private var position: Long = 0L
    private var duration: Long = 0L

    var isBuffering = false

    var isReady = false

    protected var isStopping = false

    protected var isMediaSet = false

    var isIdle = true

    /**
     * Each seekTo appends whether that seek came from a media session, in call order; resetState
     * clears the queue.
     */
    var seekFromMediaSessions = ArrayDeque<Boolean>()

    protected var playIndex = -1

    /**
     * Set true by setPlayerUrl and resetState, and set false just before the focus-regain resume.
     */
    var needRequestFocus = true

    /**
     * With the default 3, the first three consecutive failures report onRetry and the fourth
     * reports onError.
     */
    var retryCount: Int = 3
        set(value) {
            field = value
            printLog(Log.INFO, tag, "set retry count: $value")
        }

    init {
        audioUtils.apply {
            onAudioFocusGain {
                printLog(Log.INFO, tag, "onAudioFocusGain")
                // A regain is ignored unless an earlier focus loss paused playback.
                if (!resumeOnFocusGain) return@onAudioFocusGain
                audioFocusHeld = true
                resumeOnFocusGain = false
                // play(false) fires onPlaying when the player is not idle; it is skipped if
                // playback is already ready and wanted.
                if (!isReady || !playWhenReady) {
                    needRequestFocus = false
                    play(false)
                }
            }
            onAudioFocusLoss {
                printLog(Log.INFO, tag, "onAudioFocusLoss")
                onFocusLoss()
            }
            onAudioFocusLossTransient {
                printLog(Log.INFO, tag, "onAudioFocusLossTransient")
                onFocusLoss()
            }
            // Ducking is only logged, so playback continues at full volume.
            onAudioFocusLossTransientCanDuck {
                printLog(Log.INFO, tag, "onAudioFocusLossTransientCanDuck")
            }
        }
    }

    protected val isSwitchUrl: Boolean
        get() = playParam?.isSwitchUrl == true


    /**
     * With tagSuffix "main", type "x" and playerIndex 0 this gives "PlayerCore.main.x.core0"; a
     * null suffix and index -1 give "PlayerCore.x".
     */
    private fun buildTag() = "PlayerCore${if (tagSuffix != null) ".$tagSuffix" else ""}.$type${
        if (playerIndex >= 0) ".core$playerIndex" else ""
    }"

    /**
     * Only this method and init rebuild the tag; changing playerIndex directly leaves the tag
     * unchanged.
     */
    fun updatePlayerFrom(tagSuffix: String?) {
        this.tagSuffix = tagSuffix
        tag = buildTag()
    }

    /**
     * pause clears resumeOnFocusGain, so the flag must be set after pause. Because audioFocusHeld
     * is already false, pause's abandonAudioFocus returns early.
     */
    private fun onFocusLoss() {
        if (ignoreFocusLoss) {
            printLog(Log.INFO, tag, "onFocusLoss, mIgnoreFocusLoss is true, return!")
            return
        }
        audioFocusHeld = false
        if (isReady && playWhenReady) {
            pause(false)
            resumeOnFocusGain = true
        }
    }

    fun abandonAudioFocus() {
        if (!audioFocusHeld) return
        printLog(Log.INFO, tag, "abandonAudioFocus")
        // If abandoning fails, audioFocusHeld stays true so a later call can retry.
        audioFocusHeld = !audioUtils.abandonAudioFocus(audioFocusGain)
    }

    override fun getDuration(): Long {
        return max(0L,duration)
    }

    protected fun setDuration(duration: Long) {
        if (duration < 0) {
            printLog(Log.ERROR, tag, "Duration is an error value: $duration")
            return
        }
        this.duration = duration
    }

    /**
     * With duration 10000, a position of 12000 returns 10000; with duration 0 it returns 12000
     * unchanged.
     */
    override fun getPosition(): Long {
        val currentDuration = getDuration()
        if (position > currentDuration) {
            return if (currentDuration > 0) currentDuration else position
        }
        return max(position,0L)
    }

    /**
     * Returns false and does nothing when no media is set; the surface is cleared only when
     * stopSurface is true.
     */
    override fun stop(immediately: Boolean, stopSurface: Boolean): Boolean {
        printLog(Log.INFO, tag, "stop, isMediaSet: $isMediaSet, isPlayerIdle: $isIdle, isReady: $isReady, playWhenReady: $playWhenReady")
        if (!isMediaSet) return false
        isStopping = true
        resetState()
        if (stopSurface && videoSurface != null) {
            clearSurface()
        }
        return true
    }

    protected open fun onPlayerBufferingStart(): Boolean {
        // A buffering report while paused and ready is swallowed, and false tells the subclass no
        // callback was sent.
        if (isReady && !playWhenReady) {
            printLog(Log.INFO, tag, "onPlayerBufferingStart, player is ready but not playing, cancel callback!")
            return false
        }
        isBuffering = true
        isReady = false
        callback.onBufferingStart?.invoke(getPosition())
        return true
    }

    /**
     * The notification data is created once; a null bundle only ensures it exists.
     */
    override fun updateNotificationData(bundle: Bundle?) {
        if (this.notificationData == null) {
            this.notificationData = PlayerNotificationData()
        }
        bundle?.let { this.notificationData?.updateFrom(it) }
    }

    protected fun handleError(code: Int, message: String?, onErrorImmediately: Boolean = false) {
        printLog(
            Log.WARN,
            tag,
            "handleError, code: $code (${code.toPlayerCoreErrorName()}), retriedCounts: $retriedCounts, onErrorImmediately: $onErrorImmediately"
        )
        // onErrorImmediately short-circuits, so retriedCounts is not incremented for it.
        if (onErrorImmediately || ++retriedCounts > retryCount) {
            isRetrying = false
            retriedCounts = 0
            // While opening with playType 2 or 3, a failed quality switch is reported; for code 1
            // (the empty-URL error from setPlayerUrl) onError is then suppressed.
            val shouldReturn = playParam?.run {
                if (isOpening && (playType == 2 ||
                            playType == 3)
                ) {
                    callback.onSwitchQualityResult?.invoke(false)
                    return@run code == 1
                }
                false
            } ?: false
            if (shouldReturn) return
            callback.onError?.invoke(code, message)
        } else {
            isRetrying = true
            callback.onRetry?.invoke(code, message)
        }
    }

    protected fun isVideoUrl(url: String): Boolean {
        val mimeType = getMimeTypeOrNull(url)
        return mimeType != null && mimeType.startsWith("video/")
    }

    /**
     * @return should cache
     */
    open fun shouldCache(uri: Uri, url: String): Boolean {
        // Without an existing cache directory nothing is cached. http and https URLs are cached
        // except videos, which need enableVideoCache. Other schemes are never cached.
        val cacheDir = cacheDir
        return when {
            cacheDir == null || !cacheDir.exists() -> {
                false
            }

            "http" == uri.scheme || "https" == uri.scheme -> {
                if (isVideoUrl(url)) enableVideoCache else true
            }

            else -> false
        }
    }

    /**
     * Reports the cache progress to the callback.
     *
     * @param progress [0,1]
     */
    protected fun onCacheProgress(@FloatRange(from =0.0, to = 1.0) progress: Float) {
        callback.onCacheProgress?.invoke(progress)
    }

    protected open fun onPlayerCompletion() {
        isReady = true
        isBuffering = false
        callback.onCompletion?.invoke()
    }

    /**
     * The callback receives the raw value even when setDuration rejected it as negative.
     */
    protected open fun onPlayerDuration(duration: Long) {
        setDuration(duration)
        callback.onDuration?.invoke(duration)
    }

    /**
     * isReady is not changed here; the listener gets playWhenReady to decide whether playback
     * resumes.
     */
    protected open fun onPlayerBufferingEnd() {
        isBuffering = false
        callback.onBufferingEnd?.invoke(playWhenReady, getPosition())
    }

    override fun onPlaying(listener: (Int) -> Unit) {
       callback.onPlaying(listener)
    }

    override fun onPause(listener: (Int) -> Unit) {
        callback.onPause(listener)
    }

    override fun onReady(listener: () -> Unit) {
        callback.onReady(listener)
    }

    override fun onStop(listener: (Int,Long, Boolean) -> Unit) {
        callback.onStop(listener)
    }

    override fun onSeekDone(listener: (Boolean, Long) -> Unit) {
        callback.onSeekDone(listener)
    }

    override fun onDuration(listener: (Long) -> Unit) {
        callback.onDuration(listener)
    }

    override fun onError(listener: (Int, String) -> Unit) {
        callback.onError(listener)
    }

    override fun onRetry(listener: (Int, String) -> Unit) {
        callback.onRetry(listener)
    }

    override fun onBufferingEnd(listener: (Boolean, Long) -> Unit) {
        callback.onBufferingEnd(listener)
    }

    override fun onBufferingStart(listener: (Long) -> Unit) {
        callback.onBufferingStart(listener)
    }

    override fun onBufferingSpeedUpdate(listener: (Long) -> Unit) {
        callback.onBufferingSpeedUpdate(listener)
    }

    override fun onCompletion(listener: () -> Unit) {
        callback.onCompletion(listener)
    }

    override fun onSeiData(listener: (ByteArray) -> Unit) {
        callback.onSeiData(listener)
    }

    override fun onSwitchQualityResult(listener: (Boolean) -> Unit) {
        callback.onSwitchQualityResult(listener)
    }

    override fun onCustomEvent(listener: (String, Bundle) -> Unit){
       callback.onCustomEvent(listener)
    }
    override fun onCacheProgress(listener: (Float) -> Unit) {
        callback.onCacheProgress(listener)
    }
    override fun onPreOpen(listener: () -> Unit) {
        callback.onPreOpen(listener)
    }

    override fun onVideoSizeChanged(listener: (width: Int, height: Int) -> Unit) {
        callback.onVideoSizeChanged(listener)
    }

    protected open fun onPlayerVideoSizeUpdate(width: Int, height: Int) {
        printLog(Log.INFO, tag, "onVideoSizeUpdate, width: $width, height: $height")
        callback.onVideoSizeChanged?.invoke(width,height)
    }

    override fun play(doNotCallback: Boolean) {
        printLog(Log.INFO, tag, "play, last playWhenReady: $playWhenReady, doNotCallback: $doNotCallback")
        if (!playWhenReady) {
            playWhenReady = true
            // onPlaying with 2 fires only on the transition to playWhenReady and only when not
            // idle; executePlay runs on every call.
            if (!isIdle && !doNotCallback) callback.onPlaying?.invoke(2)
        }
        executePlay()
    }

    /**
     * executePause and abandonAudioFocus always run; onPause with 3 fires only on the transition
     * out of playWhenReady.
     */
    override fun pause(doNotCallback: Boolean) {
        printLog(Log.INFO, tag, "pause, last playWhenReady: $playWhenReady, doNotCallback: $doNotCallback")
        if (resumeOnFocusGain) {
            resumeOnFocusGain = false
        }
        executePause()
        if (!playWhenReady) {
            abandonAudioFocus()
            return
        }
        playWhenReady = false
        if (!doNotCallback) callback.onPause?.invoke(3)
        abandonAudioFocus()
    }

    override fun release() {
        printLog(Log.INFO, tag, "release")
        reset()
    }

    /**
     * Clears playback state only; volume, speed, focus gain and notification settings survive
     * until reset.
     */
    open fun resetState() {
        printLog(Log.INFO, tag, "resetState")
        // Releases any focus still held, whatever the playback state.
        if (audioFocusHeld) {
            printLog(Log.INFO, tag, "Audio focus is held, abandon audio focus.")
            abandonAudioFocus()
        }
        resumeOnFocusGain = false
        isMediaSet = false
        isIdle = true
        isReady = false
        isBuffering = false
        playWhenReady = false
        needRequestFocus = true
        playParam = null
        setPosition(0L)
        setDuration(0L)
        seekFromMediaSessions.clear()
        blockUpdateNotification = false
    }

    override fun reset() {
        val tempMediaSet = isMediaSet
        printLog(Log.INFO, tag, "reset, isMediaSet: $tempMediaSet")
        // stop calls resetState itself when media is set, so both branches reset state.
        if (tempMediaSet) stop(true, true)
        else resetState()
        if (videoSurface != null) {
            clearSurface()
        }
        // Configuration defaults are restored after the state reset.
        audioFocusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        ignoreFocusLoss = false
        mute = false
        volume = 1f
        speed = 1f
        bindMediaSession = false
        bizType = 1
        enableNotification = false
        notificationData = null
    }

    /**
     * Marks the player not ready until the engine reports back, and stores the target so
     * getPosition reflects it at once.
     */
    override fun seekTo(position: Long, fromMediaSession: Boolean) {
        printLog(Log.INFO, tag, "seekTo: $position (${toReadableTime(position)})")
        isReady = false
        seekFromMediaSessions.offerLast(fromMediaSession)
        setPosition(position)
    }

    protected open fun setPosition(position: Long) {
        logISample(tag, if (isReady) 0.008f else 1f) {
            "Set position: $position (${toReadableTime(position)})"
        }
        if (position < 0) {
            printLog(Log.ERROR, tag, "Position is a error value: $position")
            return
        }
        // With duration 5000, a position of 8000 is stored as 5000; with duration 0 it is stored
        // as given.
        this.position = if (getDuration() > 0) min(position,getDuration()) else position
    }

    /**
     * A URL switch with position 0 keeps the current spot, so at 42000 a switch resumes from
     * 42000.
     */
    protected fun positionForPlay(playParam: ServicePlayParam): Long {
        return when {
            playParam.isSwitchUrl && playParam.position == 0L -> getPosition()
            else -> playParam.position
        }
    }

    fun requestAudioFocus() {
        // Does nothing when focus is already held or the gain type is AUDIOFOCUS_NONE.
        if (audioFocusHeld || audioFocusGain == AudioManager.AUDIOFOCUS_NONE) return
        printLog(Log.INFO, tag, "requestAudioFocus")
        audioFocusHeld = audioUtils.requestAudioFocus(audioFocusGain)
    }

    fun setPlayerUrl(index: Int, url: String?, playParam: ServicePlayParam) :Boolean{
        printLog(Log.INFO, tag, "setUrl, url: $url, param: $playParam")
        // Switches and reconnects keep the current media state; any other new URL stops the
        // previous media first.
        if (isMediaSet && !playParam.isSwitchUrl && !playParam.isReconnect) {
            stop(immediately = true, stopSurface = false)
        }
        this.playIndex = index
        // playParam is stored before the empty-URL check, so handleError inspects the new
        // parameters.
        this.playParam = playParam
        if (url.isNullOrBlank()) {
            handleError(1, "Media Url is empty!")
            return false
        }
        if (!playParam.isRetry) {
            this.isRetrying = false
            this.retriedCounts = 0
        }
        playParam.isOpening = true
        // When switching URLs while ready, the new open does not request another ready callback.
        if (isReady && this.playParam?.isSwitchUrl == true) {
            playParam.needCallbackReady = false
        }
        this.isMediaSet = true
        this.needRequestFocus = true
        return true
    }

    /**
     * A null directory disables caching in shouldCache.
     */
    abstract val cacheDir: File?

    abstract override fun getBufferedPosition(): Long

    protected abstract fun executePlay()

    protected abstract fun executePause()

    protected abstract fun setStreamType(streamType: Int)

    protected abstract fun setVideoSurface(surface: Surface?, width: Int, height: Int)

    /**
     * Called when videoSurface is set to null and from stop and reset.
     */
    protected abstract fun clearSurface()

}
