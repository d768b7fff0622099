/*
 * Adapts an ExoPlayer instance to the PlayerCore contract, turning ExoPlayer's state, error, seek
 * and video-size events into base-class state changes and callback invocations. setUrl builds a
 * progressive media source from the shared exoPlayerDataSourceFactory. When the URL is cacheable,
 * it also starts a background ProgressiveDownloader that fills the same cache and reports progress
 * through onCacheProgress. While the player is buffering, a coroutine on the given scope reports
 * network speed once a second. Playback does not start until prepare() is called after setUrl. The
 * player can be released and is rebuilt by the next setUrl.
 */
package cn.solrirex.lib.common.player.core.exo

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.Surface
import cn.solrirex.lib.common.player.core.exo.cache.ExoCacheUtil
import cn.solrirex.lib.common.player.core.exo.datasource.SolriRexDataSourceFactory
import cn.solrirex.lib.framework.player.PlayerCore
import cn.solrirex.lib.framework.player.models.ServicePlayParam
import cn.solrirex.lib.utils.Devices
import cn.solrirex.lib.utils.asLog
import cn.solrirex.lib.utils.getCacheDirCompat
import cn.solrirex.lib.utils.getNetworkSpeed
import cn.solrirex.lib.utils.logE
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.google.common.collect.ImmutableSet
import java.io.File
import java.util.concurrent.Executors
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Registers itself as the Player.Listener of the player it builds, so every ExoPlayer event
 * arrives through the overrides below.
 */
class ExoPlayerCore constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    playerCode: Int = -1,
    tag: String,
) : PlayerCore(
    playerCode,
    tag,
    "exo"
), Player.Listener {

    /**
     * This is null after release(), and every use is null-safe; setUrl rebuilds the player through
     * initCore when it is null.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * The downloader and its coroutine are paired. cancelCache() stops and clears both before a
     * new download starts, so at most one cache download runs per instance.
     */
    private var cacheDownloader: ProgressiveDownloader? = null
    private var cacheJob: Job? = null
    /**
     * This holds the buffering-speed polling coroutine. onBufferingStart only launches a new one
     * when this is null or no longer active.
     */
    private var bufferingJob: Job? = null
    /**
     * This is the executor handed to ProgressiveDownloader. It is created on the first cacheable
     * URL.
     */
    private val threadPool by lazy { Executors.newCachedThreadPool() }

    /**
     * The value is always stored, but it is only pushed to the player that exists at the time of
     * the set.
     */
    override var videoScalingMode: Int = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        set(mode) {
            field = mode
            exoPlayer?.videoScalingMode = mode
        }

    /**
     * This policy is attached to every media source built in setUrl. The retry count is capped, so
     * a retryCount of 5 gives 3 retries and a retryCount of 1 gives 1. Each retry waits a fixed
     * 3000 ms, whatever the error.
     */
    private val loadErrorHandlingPolicy = object : LoadErrorHandlingPolicy {
        override fun getMinimumLoadableRetryCount(dataType: Int): Int {
            return min(retryCount, PLAYER_CORE_RETRY_COUNT_MAX)
        }

        override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
            return PLAYER_CORE_RETRY_DELAY
        }

        // No fallback (no track or location exclusion); a failed load is retried as above.
        override fun getFallbackSelectionFor(
            fallbackOptions: LoadErrorHandlingPolicy.FallbackOptions,
            loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo
        ): LoadErrorHandlingPolicy.FallbackSelection? = null
    }

    /**
     * This is the same as the primary constructor with playerCode -1.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        tag: String,
    ) : this(context, scope, -1, tag)

    /**
     * The player is built immediately, so a fresh instance can accept setUrl without a separate
     * init call.
     */
    init {
        printLog(Log.INFO, this.tag, "init")
        initCore()
    }

    /**
     * Builds the player with extension renderers enabled and decoder fallback, so a failing
     * decoder can be replaced by the next candidate. It registers this object as the listener and
     * applies music-stream audio attributes.
     */
    private fun initCore() {
        val renderersFactory = DefaultRenderersFactory(context).apply {
            setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            setEnableDecoderFallback(true)
            // No MediaCodec decoders are offered for flac on Meizu ROMs.
            setMediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
                if (Devices.isMeizuRom && mimeType.contains("flac")) {
                    // With an empty list, no MediaCodec decoder is offered for flac, so only
                    // renderers not based on MediaCodec can play it on such devices.
                    mutableListOf()
                } else {
                    MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
                }
            }
        }
        exoPlayer = SimpleExoPlayer.Builder(context, renderersFactory)
            .build()
            .apply {
                setPriorityTaskManager(PriorityTaskManager())
                addListener(this@ExoPlayerCore)
            }
        // This call must come after exoPlayer is assigned, because setStreamType writes through
        // exoPlayer and would do nothing while it is null.
        setStreamType(AudioManagerStreamMusic)
    }

    private fun cancelBufferingJob() {
        bufferingJob?.cancel()
        bufferingJob = null
    }

    /**
     * When buffering ends, the speed polling stops as well as the base-class handling.
     */
    override fun onPlayerBufferingEnd() {
        super.onPlayerBufferingEnd()
        cancelBufferingJob()
    }

    /**
     * The polling only starts when the base class accepts the buffering start. If a job is already
     * active, no second job is launched. The job reports getNetworkSpeed() every 1000 ms until it
     * is cancelled by buffering end, STATE_ENDED or resetState.
     */
    private fun onBufferingStart() {
        if (onPlayerBufferingStart()) {
            if (bufferingJob == null || bufferingJob?.isActive == false) {
                bufferingJob = scope.launch {
                    while (isActive) {
                        delay(1000)
                        if (!isActive) break
                        callback.onBufferingSpeedUpdate?.invoke(getNetworkSpeed())
                    }
                }
            }
        }
    }

    /**
     * Caching needs the child factory at index 2 to be a CacheDataSource.Factory; otherwise the
     * method returns and nothing is cached. Any earlier download is cancelled first. The new one
     * runs on Dispatchers.IO, and exceptions are only logged through the handler.
     */
    private fun cacheMedia(mediaItem: MediaItem) {
        val cacheFactory = exoPlayerDataSourceFactory.getChildFactory(2)
            as? CacheDataSource.Factory
            ?: return
        cancelCache()
        cacheDownloader = ProgressiveDownloader(mediaItem, cacheFactory, threadPool)
        cacheJob = scope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                printLog(Log.ERROR, tag, "error on download media." + throwable.asLog()?.let { "\n$it" }.orEmpty())
            }
        ) {
            cacheDownloader?.download { contentLength, bytesDownloaded, percentDownloaded ->
                if (percentDownloaded < 0f) {
                    printLog(Log.WARN, tag, "The percentDownloaded ($percentDownloaded) is invalid.")
                    return@download
                }
                logISample(tag, 0.001f) {
                    "cache media: ${mediaItem.localConfiguration?.uri}, [$bytesDownloaded/$contentLength], percent: $percentDownloaded"
                }
                // The percentage is converted to a fraction, so 45f becomes 0.45f.
                onCacheProgress(percentDownloaded / 100)
            }
            printLog(Log.INFO, tag, "Media download completion.")
        }
    }

    /**
     * The downloader is cancelled before the job, so the blocking download call can return while
     * its coroutine is being cancelled.
     */
    private fun cancelCache() {
        cacheDownloader?.cancel()
        cacheDownloader = null
        cacheJob?.cancel()
        cacheJob = null
    }

    /**
     * Exceptions are logged and swallowed, so clearing the surface never fails the caller.
     */
    override fun clearSurface() {
        printLog(Log.INFO, tag, "clearSurface")
        try {
            exoPlayer?.clearVideoSurface()
        } catch (e: Exception) {
            e.logE(tag)
        }
    }

    override fun executePause() {
        exoPlayer?.playWhenReady = false
    }

    override fun executePlay() {
        exoPlayer?.playWhenReady = true
    }

    /**
     * The value is 0 when there is no player.
     */
    override fun getBufferedPosition(): Long {
        return exoPlayer?.bufferedPosition ?: 0
    }

    override val cacheDir: File? get() = exoPlayerCacheDir

    /**
     * The reported position is clamped. With a duration of 60000, a current position of 61000
     * gives 60000. With a duration of 0, the same 61000 is returned unchanged. A position of -5
     * with a duration of 0 gives 0.
     */
    override fun getPosition(): Long {
        return exoPlayer?.currentPosition?.let {
            if (it > getDuration()) {
                if (getDuration() > 0) getDuration() else it
            } else {
                maxOf(it, 0)
            }
        } ?: 0
    }


    /**
     * The video height and width are both 0 when there is no player or no video size yet.
     */
    override fun getVideoHeight(): Int {
        return exoPlayer?.videoSize?.height ?: 0
    }

    override fun getVideoWidth(): Int {
        return exoPlayer?.videoSize?.width ?: 0
    }


    /**
     * Maps ExoPlayer's four playback states onto the base-class flags and callbacks. READY events
     * are ignored entirely while isStopping is true.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        @Suppress("SwitchIntDef")
        when (playbackState) {
            Player.STATE_IDLE -> {
                printLog(Log.INFO, tag, "onPlaybackStateChanged, STATE_IDLE, isPlayerIdle: $isIdle")
                // An IDLE state only resets things when the core is not already idle and no retry
                // is in progress, so retries keep the current state.
                if (!isIdle && !isRetrying) {
                    resetState()
                }
            }
            Player.STATE_BUFFERING -> {
                printLog(Log.INFO, tag, "onPlaybackStateChanged, STATE_BUFFERING")
                onBufferingStart()
            }
            Player.STATE_READY -> {
                printLog(Log.INFO, tag, "onPlaybackStateChanged, STATE_READY")
                if (isStopping) return
                isReady = true
                if (isBuffering) {
                    onPlayerBufferingEnd()
                }
                // Only the first READY after an open is reported. isOpening is cleared here, so
                // later READY events only end buffering.
                if (playParam?.isOpening == true) {
                    playParam?.isOpening = false
                    // The duration and onReady are reported unless the param explicitly sets
                    // needCallbackReady to false; a null value still reports them.
                    if (playParam?.needCallbackReady != false) {
                        setDuration(exoPlayer?.duration ?: 0)
                        onPlayerDuration(getDuration())
                        callback.onReady?.invoke()
                    }
                    isIdle = false
                    // Picks the reason code passed to onPlaying or onPause. A fresh URL gives 1. A
                    // URL switch gives 9 for playType 2 or 3, 11 for 1, 53 for 5 and 10 for
                    // anything else. For example, a switch with playType 2 first reports
                    // onSwitchQualityResult(true) and then uses 9.
                    val requestForReason = when {
                        playParam?.isSwitchUrl != true -> 1
                        playParam?.playType == 2 || playParam?.playType == 3 -> {
                            callback.onSwitchQualityResult?.invoke(true)
                            9
                        }
                        playParam?.playType == 1 -> 11
                        playParam?.playType == 5 -> {
                            callback.onSeekDone?.invoke(playWhenReady, getPosition())
                            53
                        }
                        else -> 10
                    }
                    val requestFor = requestForReason
                    // isReady was just set to true, so the choice between onPlaying and onPause
                    // rests on playWhenReady.
                    if (isReady && playWhenReady) {
                        callback.onPlaying?.invoke(requestFor)
                    } else {
                        callback.onPause?.invoke(requestFor)
                    }
                }
            }
            // Stops the speed polling before completion, because no BUFFERING-to-READY transition
            // will follow to stop it.
            Player.STATE_ENDED -> {
                printLog(Log.INFO, tag, "onPlaybackStateChanged, STATE_ENDED")
                cancelBufferingJob()
                onPlayerCompletion()
            }
        }
    }

    /**
     * Picks the error type passed to handleError. If the failure happens while opening, the
     * playType maps to 1→2, 2 or 3→9, 4→10 and 5→3; any other case gives 0. isOpening is cleared
     * so a later READY is not treated as a completed open.
     */
    override fun onPlayerError(error: PlaybackException) {
        var handled = false
        val param = playParam
        val type = when {
            param?.isOpening == true -> {
                param.isOpening = false
                when (param.playType) {
                    1 -> {
                        handled = true
                        2
                    }
                    2, 3 -> {
                        handled = true
                        9
                    }
                    4 -> {
                        handled = true
                        10
                    }
                    5 -> {
                        handled = true
                        3
                    }
                    else -> 0
                }
            }
            else -> 0
        }
        if (!handled) {
            @Suppress("SwitchIntDef")
            when (error.errorCode) {
                PlaybackException.ERROR_CODE_UNSPECIFIED -> {
                }
                PlaybackException.ERROR_CODE_REMOTE_ERROR -> {
                }
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> {
                }
                PlaybackException.ERROR_CODE_TIMEOUT,
                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
                PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
                PlaybackException.ERROR_CODE_DECODING_FAILED,
                PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
                PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED,
                PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND,
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
                PlaybackException.ERROR_CODE_IO_NO_PERMISSION,
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE,
                PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> {
                }
            }
        }
        error.logE(tag)
        // handleError is always called once per error, whether or not the error came from an open.
        handleError(type, error.message)
    }

    /**
     * Only user or API seeks produce onSeekDone here. Other discontinuities, such as an automatic
     * transition, are ignored.
     */
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            callback.onSeekDone?.invoke(playWhenReady, getPosition())
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        onPlayerVideoSizeUpdate(videoSize.width, videoSize.height)
    }

    /**
     * A synchronous failure in prepare is reported as error type 2, the same type setUrl uses for
     * its exceptions.
     */
    override fun prepare() {
        printLog(Log.INFO, tag, "prepare")
        try {
            exoPlayer?.prepare()
        } catch (e: Exception) {
            e.logE(tag)
            handleError(2, e.message)
        }
    }

    /**
     * The listener is removed before the player is released, so no events reach this object from a
     * dying player. exoPlayer is then nulled so setUrl knows to rebuild it.
     */
    override fun release() {
        super.release()
        exoPlayer?.apply {
            removeListener(this@ExoPlayerCore)
            release()
        }
        exoPlayer = null
    }

    /**
     * A reset also stops the buffering-speed polling and any running cache download.
     */
    override fun resetState() {
        super.resetState()
        cancelBufferingJob()
        cancelCache()
    }

    override fun seekTo(targetPosition: Long, exactSeek: Boolean) {
        super.seekTo(targetPosition, exactSeek)
        // The target is capped at getDuration() when the duration is known, so with duration 60000
        // a target of 90000 seeks to 60000.
        val duration = getDuration()
        exoPlayer?.seekTo(if (duration > 0) minOf(targetPosition, duration) else targetPosition)
    }

    /**
     * Muting disables the audio track type instead of changing volume, so the volume setting is
     * kept when the track is re-enabled.
     */
    override var mute: Boolean = false
        set(mute) {
        field = mute
        printLog(Log.INFO, tag, "mute, mute: $mute")
        exoPlayer?.apply {
            trackSelectionParameters = trackSelectionParameters.buildUpon()
                .setDisabledTrackTypes(if (mute) ImmutableSet.of(C.TRACK_TYPE_AUDIO) else ImmutableSet.of())
                .build()
        }
    }

    override fun setPosition(targetPosition: Long) {
        super.setPosition(targetPosition)
    }

    /**
     * The speed reads as 1f when there is no player. Setting it without a player only logs.
     */
    override var speed: Float
        get() = exoPlayer?.playbackParameters?.speed ?: 1f
        set(speed) {
        printLog(Log.INFO, tag, "setSpeed: $speed")
        exoPlayer?.playbackParameters = PlaybackParameters(speed)
    }

    /**
     * Maps the stream type to ExoPlayer audio usage and content type. The false argument tells
     * ExoPlayer not to manage audio focus itself.
     */
    override fun setStreamType(streamType: Int) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(Util.getAudioUsageForStreamType(streamType))
            .setContentType(Util.getAudioContentTypeForStreamType(streamType))
            .build()
        exoPlayer?.setAudioAttributes(audioAttributes, false)
    }

    /**
     * Returns false when the base class rejects the URL, when the player cannot be built, or when
     * setting the source throws. The source is set at positionForPlay(param), but playback only
     * begins after prepare().
     */
    override fun setUrl(playIndex: Int, url: String, param: ServicePlayParam): Boolean {
        if (!super.setPlayerUrl(playIndex, url, param)) return false

        val uri = Uri.parse(url)
        urlCacheable = shouldCache(uri, url)
        // The key is "normal" plus the URI path, so URLs that differ only in host or query string
        // share one cache entry, and SolriRexDataSource reads it through the cache (keys starting
        // with "normal"). Every URL that is not cacheable gets the same "no_cache" key.
        val cacheKey = if (urlCacheable) "normal" + uri.path else "no_cache"
        val mediaItem = MediaItem.Builder().setUri(url)
            .setCustomCacheKey(cacheKey)
            .build()
        // The background download starts before the player opens the media, and both go through
        // the same data source factory and cache key.
        if (urlCacheable) {
            cacheMedia(mediaItem)
        }
        // Each source gets the capped-retry policy above. Load errors are retried before
        // onPlayerError is reached.
        val mediaSource = ProgressiveMediaSource.Factory(exoPlayerDataSourceFactory, DefaultExtractorsFactory())
            .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            .createMediaSource(mediaItem)

        // This rebuilds the player after a release(), so one instance can be reused across release
        // and setUrl.
        if (null == exoPlayer) {
            initCore()
        }

        try {
            val position = positionForPlay(param)
            printLog(Log.INFO, tag, "cacheable: $urlCacheable, cache key: $cacheKey, position: $position")
            // onPreOpen is invoked before the media source is handed to the player.
            if (exoPlayer != null) {
                setPosition(position)
                callback.onPreOpen?.invoke()
                exoPlayer?.setMediaSource(
                    /* mediaSource = */ mediaSource,
                    /* startPositionMs = */ position,
                )
            } else {
                handleError(6, "Player is null!")
                return false
            }
        } catch (e: Exception) {
            e.logE(tag)
            handleError(2, e.message)
            return false
        }
        return true
    }

    override fun setVideoSurface(surface: Surface?, width: Int, height: Int) {
        exoPlayer?.setVideoSurface(surface)
    }

    /**
     * The volume reads as 1f when there is no player, matching the speed getter.
     */
    override var volume: Float
        get() = exoPlayer?.volume ?: 1f
        set(volume) {
        printLog(Log.INFO, tag, "setVolume: $volume")
        exoPlayer?.volume = volume
    }

    /**
     * The position is read before the base stop runs, so onStop reports where playback was. Any
     * READY arriving while isStopping is true is ignored until the flag is cleared at the end.
     */
    override fun stop(userAction: Boolean, isNeedCallback: Boolean): Boolean {
        val position = getPosition()
        if (!super.stop(userAction, isNeedCallback)) return false
        cacheDownloader?.cancel()
        exoPlayer?.stop()
        callback.onStop?.invoke(playIndex, position, userAction)

        isStopping = false
        return true
    }
}

// AudioManager.STREAM_MUSIC
private const val AudioManagerStreamMusic = 3

/**
 * This caps the retry count used by loadErrorHandlingPolicy.
 */
private const val PLAYER_CORE_RETRY_COUNT_MAX = 3
/**
 * This is the fixed delay, in milliseconds, before each retry.
 */
private const val PLAYER_CORE_RETRY_DELAY = 3_000L

/**
 * @see ExoCacheUtil.DIR_CACHE
 */
val exoPlayerCacheDir: File?
    get() = getCacheDirCompat(ExoCacheUtil.DIR_CACHE)

/**
 * One factory is shared by every ExoPlayerCore instance, both for playback sources and for the
 * cache downloader, so all instances read and write the same cache.
 */
val exoPlayerDataSourceFactory by lazy {
    SolriRexDataSourceFactory("cn.solrirex.player")
}
