/*
 * Wraps a native playback engine as a PlayerCore: it creates and configures the engine, opens URLs
 * with flags built from the play parameters, and forwards volume, speed, scaling, surface and
 * network settings to it. The engine reports back through the IBBPlayerEvent callbacks, which
 * update position, readiness, buffering and cache progress and pass them on to the inherited
 * callback object. A failed engine init leaves engine null, so every engine call is null-safe and
 * setUrl tries init again before opening. Network changes are observed from initEngine until
 * release.
 */
package cn.solrirex.lib.common.player.core.bbp

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.Surface

import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.common.player.playerDataFetcher
import cn.solrirex.lib.framework.player.PlayerCore
import cn.solrirex.lib.framework.player.models.ServicePlayParam
import cn.solrirex.lib.utils.NetworkChangedListener
import cn.solrirex.lib.utils.addNetworkChangedListener
import cn.solrirex.lib.utils.getQueryParameterSafely
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.removeNetworkChangedListener
import cn.solrirex.lib.utils.toNetworkName

import com.bilibili.bbplayengn.BBPlayEngn

import java.util.LinkedHashMap
import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

/**
 * BBPlayer implementation of [PlayerCore].
 */
class BBPlayerCore @JvmOverloads constructor(private val context: Context,
                   private val coroutineScope: CoroutineScope,
                   id: Int = -1, tag: String
) : PlayerCore(id, tag, "bbp"), IBBPlayerEvent, NetworkChangedListener, CoroutineScope {

    /**
     * Null until init succeeds and again after release.
     */
    private var engine: BBPlayEngn? = null
    /**
     * Time of the last forwarded buffering speed; it starts at 0, so the first report always
     * passes the throttle.
     */
    private var lastSpeedUpdateTime = 0L
    /**
     * File size and downloaded bytes are clamped to at least 0 by their setters and cleared in
     * resetState; both feed the buffered position and the cache progress.
     */
    private var fileSize = 0L
    private var downloadedBytes = 0L
    /**
     * Read once at construction, so later changes in the fetcher only affect new instances.
     */
    private var useHardwareDecoder = playerDataFetcher?.useHardwareDecoder() ?: false

    /**
     * Volume to restore on unmute, saved when mute turns on.
     */
    private var lastVolume: Float = 1f


    init {
        printLog(Log.INFO, this.tag, "init")
        initEngine()
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Stream type is ignored by this core.
     */
    override fun setStreamType(streamType: Int) = Unit

    private fun initEngine() {
        printLog(Log.INFO, tag, "initCore")
        BBPlayEngn().also {
            // A non-zero result counts as failure; the new instance is not stored, so engine stays
            // null.
            if (it.init(context, 0) != 0) {
                release()
            } else {
                engine = it
                setCommonConfigs(it)
                // Common configs go first, then the per-core ones from playerConfigsCommon.
                setConfigs(it, tag, playerConfigsCommon)
                // The biz type is only sent when a fetcher exists and reports a positive type.
                playerDataFetcher?.getVODBizType()?.takeIf { type -> type > 0 }?.let { type ->
                    // Biz type option
                    it.setParam(285212676, type, 0, null)
                }
                // Play session id option
                it.setParam(285212677, 0, 0,
                    UUID.randomUUID().toString())
                cacheDir?.absolutePath?.let { path -> it.setCachePath(path) }
                it.setEventListener(createEventListener(tag, this))
            }
        }
        addNetworkChangedListener(this)
    }

    private fun setDownloadedBytes(value: Long) {
        downloadedBytes = value.coerceAtLeast(0L)
    }

    private fun setFileSize(value: Long) {
        fileSize = value.coerceAtLeast(0L)
    }

    /**
     * Transform the [uri] for BBPlayer: the offset and length of a file uri become a range.
     */
    private fun transformFileUrl(uri: Uri, url: String): String {
        // Non-file URLs pass through unchanged.
        if ("file" != uri.scheme) {
            return url
        }
        // Missing parameters default to 0; a non-numeric value makes toLong throw
        // NumberFormatException.
        val offset = uri.getQueryParameterSafely("offset")?.toLong() ?: 0L
        val length = uri.getQueryParameterSafely("length")?.toLong() ?: 0L
        // For path /a.mp4, offset 100 and length 50 this gives /a.mp4?range=100-150; with length 0
        // it gives /a.mp4?range=100-; with offset 0 the bare path is used even if a length is set.
        val string = uri.path + if (offset <= 0) {
            ""
        } else {
            "?range=$offset-${(offset + length).takeIf { length > 0 } ?: ""}"
        }
        printLog(Log.INFO, tag, "transformedUrl: $string")
        return string
    }

    override fun clearSurface() {
        printLog(Log.INFO, tag, "clearSurface")
        // A null surface with zero size detaches the view.
        engine?.setView(null, 0, 0)
    }

    override fun executePause() {
        engine?.pause()
    }

    override fun executePlay() {
        engine?.play()
    }

    override fun getBufferedPosition(): Long {
        // The product only checks that neither value is 0. Example: 250 of 1000 bytes with a 60000
        // ms duration gives 15000.
        val totalSize = fileSize * duration
        // 文件大小或时长为 0 时不能做除数
        // The downloaded share of the file, as a share of the duration.
        return if (totalSize > 0L) (downloadedBytes / fileSize.toFloat() * duration).toLong() else 0L
    }

    /**
     * Also used as the engine cache path in initEngine.
     */
    override val cacheDir get() = bbPlayerCacheDir

    override fun getVideoWidth(): Int {
        return engine?.videoWidth ?: 0
    }

    override fun getVideoHeight(): Int {
        return engine?.videoHeight ?: 0
    }


    override fun onBufferingEnd() {
        // While the URL is still opening, readiness and position are left for onOpenDone to set.
        if (playParam?.isOpening != true) {
            // Only update position when not opening
            setPosition(engine?.pos ?: 0)
            isReady = true
        }
        onPlayerBufferingEnd()
    }

    override fun onBufferingSpeedUpdate(bps: Long) {
        // Speed is forwarded only while buffering and at most once per second.
        if (!isBuffering) return
        val now = System.currentTimeMillis()
        if (now - lastSpeedUpdateTime < 1000) return
        lastSpeedUpdateTime = now
        callback.onBufferingSpeedUpdate?.invoke(bps)
    }

    override fun onBufferingStart() {
        onPlayerBufferingStart()
    }

    override fun onCompletion(ret: Int) {
        onPlayerCompletion()
    }

    override fun onDuration(duration: Long) {
        // needCallbackReady that is true, or null because no playParam exists, allows the
        // callback.
        if (playParam?.needCallbackReady != false) {
            onPlayerDuration(duration)
        }
    }

    override fun onFileDownloading(downloadedBytes: Long) {
        setDownloadedBytes(downloadedBytes)
        // Progress is reported only for cacheable URLs whose size is known. The same check in
        // onFileSize means either arrival order yields progress.
        if (urlCacheable && fileSize > 0) {
            onCacheProgress(this.downloadedBytes / fileSize.toFloat())
        }
    }

    override fun onFileSize(fileSize: Long) {
        setFileSize(fileSize)
        if (urlCacheable && this.fileSize > 0) {
            onCacheProgress(downloadedBytes / this.fileSize.toFloat())
        }
    }

    override fun onNetError(errorCode: Int, errorMsg: String?) {
        errorMsg?.let { msg ->
            printLog(Log.ERROR, tag, msg)
        }
        // Network errors are reported with code 5; the engine's own code is only dropped here, not
        // passed on.
        handleError(5, errorMsg)
    }

    override fun onNetRetry() {
        // When no retries remain, playback stops without a reset and error 4 is raised; otherwise
        // nothing happens here.
        if (retryCount <= 0) {
            stop(triggerStop = true, reset = false)
            handleError(4,
                "Load failed and don't retry!", true)
        }
    }

    override fun onNetworkChanged(connected: Boolean, networkType: Int) {
        printLog(Log.INFO, tag, "On network changed, " +
                "new type: ${networkType.toNetworkName()}}")
        // Network type option
        engine?.setParam(285212678, getBBPNetworkType(networkType), 0, null)
    }

    override fun onOpenDone(ret: Int, duration: Int) {
        // An open that completes while stopping is ignored.
        if (isStopping) return
        printLog(Log.INFO, tag, "Player open done, playWhenReady: $playWhenReady")
        // Clearing this lets later onBufferingEnd calls update position and readiness.
        playParam?.isOpening = false
        if (playParam?.needCallbackReady != false) {
            callback.onReady?.invoke()
        }
        isReady = true
        isIdle = false
        setPosition(engine?.pos ?: 0)
        // A normal open plays with reason 1; for a URL switch, play type 3 gives 9 plus a quality
        // result, 1 gives 11, 5 gives 53 plus a seek-done callback, and any other type gives 10.
        var playReason = 1
        if (playParam?.isSwitchUrl == true) {
            playReason = when (playParam?.playType) {
                3 -> {
                    callback.onSwitchQualityResult?.invoke(true)
                    9
                }
                1 -> 11
                5 -> {
                    callback.onSeekDone?.invoke(playWhenReady, position)
                    53
                }
                else -> 10
            }
        }
        when {
            // Playing is reported before the engine plays; when pausing, the engine pauses before
            // the report.
            playWhenReady -> {
                callback.onPlaying?.invoke(playReason)
                executePlay()
            }
            else -> {
                executePause()
                callback.onPause?.invoke(playReason)
            }
        }
    }

    override fun onOpenFailed(ret: Int, errorMsg: String?) {
        playParam?.isOpening = false
        errorMsg?.let { msg ->
            printLog(Log.ERROR, tag, msg)
        }
        // The play type picks the error code, for example play type 4 gives 10 and an unknown type
        // gives 2.
        val errorCode = when (playParam?.playType) {
            3 -> 9
            4 -> 10
            5 -> 3
            else -> 2
        }
        handleError(errorCode, errorMsg)
    }

    override fun onPosition(type: Int, position: Long) {
        // Positions before readiness are dropped, so the start position set in setUrl is kept
        // until open or seek completes.
        if (!isReady) {
            printLog(Log.INFO, tag, "onPosition: $position, the player is not ready, return.")
            return
        }
        setPosition(position)
    }

    override fun onSeekDone() {
        // Readiness is restored from the engine's actual position after a seek.
        isReady = true
        setPosition(engine?.pos ?: 0)
        callback.onSeekDone?.invoke(playWhenReady, position)
    }

    override fun onSeekFailed() {
        handleError(3, "Seek failed")
    }

    override fun onSeiData(type: Int, data: ByteArray?) {
        // Null SEI payloads are dropped.
        if (data == null) return
        callback.onSeiData?.invoke(data)
    }

    override fun onSwitchQualityFailed() {
        handleError(8,
            "Switch quality failed")
    }

    override fun onSwitchQualityReady() {
        setPosition(engine?.pos ?: 0)
        // This check and the one in onSwitchQualityRendering are opposites, so the quality result
        // is reported from exactly one of them: here when paused or not ready, there when playing.
        if (!isReady || !playWhenReady) {
            callback.onSwitchQualityResult?.invoke(true)
            callback.onPause?.invoke(9)
        } else {
            printLog(Log.INFO, tag,
                "Current is playing state, don't callback onSwitchQualityResult.")
        }
    }

    override fun onSwitchQualityRendering() {
        if (!isReady || !playWhenReady) {
            printLog(Log.INFO, tag,
                "Current is pause state, don't callback onSwitchQualityResult.")
        } else {
            callback.onSwitchQualityResult?.invoke(true)
            callback.onPlaying?.invoke(9)
        }
    }

    override fun onVideoSizeUpdate(stm: Int, width: Int, height: Int) {
        onPlayerVideoSizeUpdate(width, height)
    }

    override fun prepare() {
        printLog(Log.INFO, tag, "prepare")
    }

    /**
     * The base release runs first, then the engine is uninitialised and dropped and the network
     * listener removed; setUrl can create a new engine later.
     */
    override fun release() {
        super.release()
        engine?.let {
            it.uninit()
            engine = null
        }
        removeNetworkChangedListener(this)
    }

    override fun resetState() {
        super.resetState()
        // Clearing the sizes keeps the previous file's values out of the buffered position and
        // cache progress.
        setFileSize(0L)
        setDownloadedBytes(0L)
    }

    override fun seekTo(positionMs: Long, renderVideo: Boolean) {
        super.seekTo(positionMs, renderVideo)
        // With a known duration the target is clamped below it, for example 70000 with duration
        // 60000 becomes 59999; with duration 0 it is passed unchanged.
        engine?.setPos(if (duration > 0) positionMs.coerceAtMost(duration - 1) else positionMs)
    }

    override var bizType: Int = 1
        set(type) {
        field = type
        playerDataFetcher?.let {
            // Type 1 uses the VOD biz type, type 2 the live one and anything else 0; nothing is
            // sent when there is no fetcher.
            val biz = when (bizType) {
                1 -> it.getVODBizType()
                2 -> it.getLiveBizType()
                else -> 0
            }
            engine?.setParam(285212676, biz, 0, null)
        }
    }

    override var mute: Boolean = false
        set(mute) {
        field = mute
        printLog(Log.INFO, tag, "mute, mute: $mute, mLastVolume: $lastVolume")
        // Muting saves the current volume and sets 0, unless it is already 0, which leaves
        // lastVolume as it was; unmuting restores lastVolume.
        if (!mute) {
            volume = lastVolume
        } else if (volume != 0f) {
            lastVolume = volume
            volume = 0f
        }
    }

    internal fun setPlayerConfigs(configs: LinkedHashMap<String, PlayerConfig>) {
        // Configs are dropped when no engine exists.
        engine?.let { setConfigs(it, tag, configs) }
    }

    /**
     * Set speed by [value].
     */
    override var speed: Float = 1f
        set(value) {
        printLog(Log.INFO, tag, "setSpeed: $value")
        // The value is sent as a count of 0.25 steps, truncated: 1.5 gives 6, 0.75 gives 3 and 1.1
        // gives 4.
        field = value
        // Rate option, the value is given in steps of 0.25
        engine?.setParam(285212754, (value / 0.25f).toInt(),
            4L, null)
    }

    override fun setUrl(index: Int, url: String, param: ServicePlayParam): Boolean {
        // If the base class rejects the URL, the engine is not touched.
        if (!setPlayerUrl(index, url, param)) return false

        if (engine == null) {
            // Recreates the engine after release or a failed init.
            initEngine()
        }

        val uri = Uri.parse(url)
        var flags = 0
        // Flags are combined by OR: play type 2 adds 1, caching adds 0x1000 and hardware decoding
        // adds 0x100, so all three give 0x1101.
        if (param.playType == 2) {
            flags = flags or 1
        }
        urlCacheable = shouldCache(uri, url)
        if (urlCacheable) {
            // Open with cache
            flags = flags or 0x1000
        }
        if (useHardwareDecoder) {
            // Open with hardware decoding
            flags = flags or 0x100
        }
        // The start position is stored before open, and early onPosition calls cannot replace it
        // because the core is not yet ready.
        val startPosition = positionForPlay(param)
        printLog(Log.INFO, tag, "cacheable: $urlCacheable, playUuid: ${param.playUuid}, " +
                "position: $startPosition")
        setPosition(startPosition)

        return if (engine != null) {
            // Each open gets the param's play UUID as session id, or a fresh random one.
            engine?.setParam(285212677, 0, 0,
                param.playUuid ?: UUID.randomUUID().toString())
            callback.onPreOpen?.invoke()
            // File URLs are opened as their path with an optional range, not as the original URI.
            engine?.open(transformFileUrl(uri, url), flags, startPosition)
            true
        } else {
            // Init was tried again above, so a null engine here means init failed.
            handleError(6, "Player is null!")
            false
        }
    }

    override var videoScalingMode: Int = 1
        set(mode) {
        field = mode
        // Mode 1 maps to engine mode 0 and mode 2 to 1; any other mode is stored but returns
        // before reaching the engine.
        when (mode) {
            1 -> 0
            2 -> 1
            else -> return
        }.let {
            engine?.setViewMode(it)
        }
    }

    override fun setVideoSurface(surface: Surface?, width: Int, height: Int) {
        engine?.setView(surface, width, height)
    }

    /**
     * Set the volume by [volume].
     * @param volume float
     */
    override var volume: Float
        get() = (engine?.volume?.toFloat() ?: 0f) / 100f
        set(volume) {
        printLog(Log.INFO, tag, "setVolume: $volume")
        engine?.setVolume((volume * 100).toInt())
    }

    override fun stop(triggerStop: Boolean, reset: Boolean): Boolean {
        // Captured before the base stop so onStop receives the position from before stopping.
        val position = getPosition()
        // If the base class refuses, the engine is not stopped and no callback fires.
        if (!super.stop(triggerStop, reset)) return false
        engine?.stop()
        callback.onStop?.invoke(playIndex, position, triggerStop)
        // Cleared only after the stop callback, so onOpenDone keeps ignoring opens until then.
        isStopping = false
        return true
    }
}
