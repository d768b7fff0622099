/*
 * Plays an alpha video inside a remote player service through the shared player connection,
 * tracking the play id that the service hands back when a video opens (-1 means no play).
 * prepareFromUrl runs the URL through the optional transformer and the common processors, then
 * asks the connection to open it; openPlayer stores the id, registers serviceCallback and pushes
 * audio focus, scaling mode and any saved surface. Service events update the state flags and
 * forward to the user callback: completion and errors call stop, and the service's stop event
 * calls release, which detaches. A lost connection clears the id and re-runs initPlayer on
 * reconnect, and destruction of the lifecycle owner releases the play and removes both listeners.
 */
package cn.solrirex.lib.common.player.player

import android.graphics.Bitmap
import cn.solrirex.lib.common.player.player.AlphaVideoPlayerKt.getAlphaPlayerCommonProcessors
import android.media.AudioManager
import android.net.Uri
import android.util.Log
import android.view.Surface
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.solrirex.lib.common.player.playerServiceConnection
import cn.solrirex.lib.common.player.playerUrlTransformer
import cn.solrirex.lib.framework.player.data.AlphaVideoServiceCallback
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.tagName
import cn.solrirex.lib.utils.viewbinding.ext.observerWhenDestroyed
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ### 透明视频播放器
 */
class AlphaVideoPlayer(
    private val lifecycleOwner: LifecycleOwner,
    private val onInitPlayer: ((AlphaVideoPlayer) -> Unit)? = null
) : BaseAlphaVideoPlayer(
    scope = lifecycleOwner.lifecycleScope
) {
    /**
     * Timeout coroutine started when playback begins; it is cancelled when a new timer starts or
     * when the player detaches.
     */
    private var playingTimerJob: Job? = null

    /**
     * 播放 id
     */
    private var playId = -1

    /**
     * 视频的精确时长，单位毫秒
     */
    var duration = 0
        /**
         * Set from onOpenDone and read by startPlayingTimer to size the timeout.
         */
        internal set

    override var videoScaleType = 1

    /**
     * 视频的缩放模式
     */
    override var videoScalingMode = 2
        set(value) {
            field = value
            // Only a positive id is forwarded; before a play exists the value is just stored.
            if (playId > 0) {
                playConnection.setAlphaVideoScalingMode(playId, value)
            } else {
                printLog(Log.ERROR, tag, "setVideoScalingMode, play id is 0!")
            }
        }

    /**
     * 是否已经停止的记录，用于在 complete 事件时判断
     */
    private val stopRecords = SparseArrayCompat<Boolean>()

    /**
     * 音频焦点类型
     *
     * @see AudioManager.AUDIOFOCUS_GAIN
     * @see AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
     * @see AudioManager.AUDIOFOCUS_NONE
     */
    var audioFocusGain = AudioManager.AUDIOFOCUS_NONE
        set(value) {
            field = value
            // Without a play the value is only kept; openPlayer sends it once the service assigns
            // an id.
            if (playId == -1) return
            playConnection.setAlphaVideoAudioFocusGain(playId, value)
        }

    /**
     * Held lazily as a single instance so the destroy observer can remove the same lambda that
     * onDisconnected adds.
     */
    protected val mOnConnectedListener: () -> Boolean by lazy {
        {
            printLog(Log.INFO, tag, "On player connection connected")
            // 向连接注册播放器的回调
            initPlayer()

            // 不从 OnConnectedListener 中移除监听器的话，每次连接后都会重复调用
            true
        }
    }

    /**
     * When the service connection drops, any non-idle play is released first, then onDisconnected
     * clears the id and waits for reconnection.
     */
    protected var onDisconnectedListener: () -> Unit = {
        if (!isIdle) {
            release()
        }
        onDisconnected()
    }

    /**
     * 播放服务连接回调
     */
    private val serviceCallback = AlphaVideoServiceCallback().apply {
        onOpenDone { durationMs: Int ->
            printLog(Log.INFO, tag, "onOpenDone")
            duration = durationMs
            isReady = true
            isIdle = false
            isPreparing = false
            callback.onReady?.invoke()
        }
        onPlayingStateChanged { playing: Boolean, state: Int ->
            printLog(Log.INFO, tag, "onPlayingStateChanged")
            // The timer starts only on a transition from not playing to playing, so repeated
            // playing events do not push the timeout further out.
            if (playing && !isPlaying) {
                startPlayingTimer()
            }
            isPlaying = playing
            callback.onPlayingStateChanged?.invoke(playing, state)
        }
        onCompletion {
            printLog(Log.INFO, tag, "onCompletion")
            // The stop request goes out before the user is told; the stopRecords guard keeps a
            // later release from sending it again.
            stop()
            callback.onCompletion?.invoke()
        }
        onStop {
            printLog(Log.INFO, tag, "onStop")
            // The service's stop event ends the play for good: release detaches, clearing the id
            // and the registered callback.
            release()
            callback.onStop?.invoke()
        }
        onError { code: Int, message: String? ->
            printLog(Log.INFO, tag, "onError")
            stop()
            if (message != null) {
                printLog(Log.ERROR, tag, "Alpha video play error: $message")
            }
            // The full message goes to the log; the user callback gets at most its first 25
            // characters.
            callback.onError?.invoke(code, message?.take(25))
        }
        onVideoSizeChanged { width: Int, height: Int ->
            videoWidth = width
            videoHeight = height
            printLog(Log.INFO, tag, "onVideoSizeChanged, width: $width, height: $height")
            callback.onVideoSizeChanged?.invoke(width, height)
            notifyVideoTransform()
        }
        onPositionUpdate { position: Long ->
            callback.onPositionUpdate?.invoke(position)
        }
        onSeiData { data: ByteArray ->
            callback.onSeiData?.invoke(data)
        }
    }

    /**
     * The tag embeds the current id, so log lines change tag as plays open and detach.
     */
    override val tag
        get() = "AlphaVideoPlayer.$playId"

    override val playConnection = playerServiceConnection

    init {
        printLog(Log.INFO, tag, "init, from: ${tagName(lifecycleOwner)}")
        // Releases the play and drops the listeners on the shared connection when the owner is
        // destroyed, so neither the service play nor this player outlives the screen.
        lifecycleOwner.lifecycle.observerWhenDestroyed {
            release()
            playConnection.removeOnDisconnectedListener(onDisconnectedListener)
            playConnection.removeOnConnectedListener(mOnConnectedListener)
        }
        // Registers the disconnect listener and runs the onInitPlayer hook; no video is opened
        // here.
        initPlayer()
    }

    private fun onDisconnected() {
        // 与服务的连接被断开，原播放器即被销毁
        printLog(Log.INFO, tag, "onDisconnected")
        this.playId = -1
        // 监听播放连接的连接状态，重新连接后重新进行初始化
        playConnection.addOnConnectedListener(mOnConnectedListener)
    }

    override fun isPlayerInvalid(shouldLog: Boolean) = (playId == -1).also {
        if (it && shouldLog) {
            printLog(Log.ERROR, tag, "Play id is invalid!")
        }
    }

    private fun openPlayer(playId: Int) {
        this.playId = playId
        printLog(Log.INFO, tag, "initPlayer")
        // Assigned after playId is set, so the setter forwards mode 2 to the service and each new
        // play starts from mode 2.
        videoScalingMode = 2

        playConnection.apply {
            setAlphaVideoCallback(playId, serviceCallback)
            setAlphaVideoAudioFocusGain(playId, audioFocusGain)
            // 若有上一次输入的视频 Surface，新的初始化需要立即设置 Surface
            mLastSurface?.let { setAlphaVideoSurface(playId, it, videoSurfaceWidth, videoSurfaceHeight) }
        }
    }

    override fun initPlayer() {
        playConnection.addOnDisconnectedListener(onDisconnectedListener)
        printLog(Log.INFO, tag, "initPlayer")
        onInitPlayer?.invoke(this)
    }

    override fun play() {
        if (playId == -1) return
        playConnection.playAlphaVideo(playId)
    }

    fun pause() {
        if (playId == -1) return
        playConnection.pauseAlphaVideo(playId)
    }

    /**
     * 允许从 url 设置播放的视频源
     *
     * @param url 视频播放链接
     * @return 是否设置成功
     */
    fun playFromUrl(url: String) = prepareFromUrl(url, true)

    /**
     * 允许从 url 设置播放的视频源
     *
     * @param url 播放链接
     * @param playWhenReady 是否立即播放
     * @return 是否调用成功
     */
    @JvmOverloads
    fun prepareFromUrl(url: String?, playWhenReady: Boolean = true): Boolean {
        if (url.isNullOrBlank()) return false

        printLog(Log.INFO, tag, "prepareFromUrl, url: $url, isIdle: $isIdle, isPreparing: $isPreparing")
        // 上一次设置的视频尚未停止就重新设置视频源
        if (!isIdle || isPreparing) {
            // A still-active or still-preparing play is stopped silently, then detached, so its
            // late events no longer reach this player.
            stop(true)
            // 避免之前的 alpha video 未结束就启动另一个视频
            detach()
        }

        originUrl = url
        isPreparing = true

        // The open runs asynchronously on the main dispatcher; this method returns before the
        // service answers.
        launch(Dispatchers.Main) {
            var finalUrl = playerUrlTransformer?.invoke(originUrl)
            // Processors run in order, each receiving the previous one's result URL.
            getAlphaPlayerCommonProcessors().forEach {
                finalUrl = it.process(finalUrl, null, null, this).resultUrl
            }
            playingUrl = finalUrl

            playConnection.openAlphaVideo(
                Uri.parse(finalUrl),
                playWhenReady
            ) { playId ->
                if (this@AlphaVideoPlayer.playId > 0) {
                    printLog(Log.WARN, tag, "Current play is override with the new play, stop last.")
                    // 已经存在播放则需要重置之前的状态
                    stop(true)
                }
                // A non-positive id means the open failed; the id itself is passed on as the error
                // code.
                if (playId <= 0) {
                    printLog(Log.ERROR, tag, "Error occurred when open alpha video.")
                    isPreparing = false
                    callback.onError?.invoke(playId, "Error occurred when open alpha video.")
                    return@openAlphaVideo
                }

                openPlayer(playId)
            }
        }

        // True only means the request was accepted; readiness or failure arrives through the
        // callbacks.
        return true
    }

    /**
     * 设置 alpha video 缓存地址
     *
     * @param cachePath 缓存地址
     */
    fun setAlphaVideoCachePath(cachePath: String) {
        if (playId == -1) return
        // The cache path is sent without a play id; the id is only checked first.
        playConnection.setAlphaVideoCachePath(cachePath)
    }

    /**
     * 向服务获取实时进度
     *
     * @param onPosition 获取实时进度的回调
     */
    fun getPosition(onPosition: (Long) -> Unit) {
        if (playId == -1) return
        playConnection.getAlphaVideoPosition(playId, onPosition)
    }

    override fun setVideoSurface(surface: Surface?, width: Int, height: Int): Boolean {
        super.setVideoSurface(surface, width, height)
        if (playId != -1) {
            // mLastSurface, saved by the base call, is forwarded so openPlayer can push the same
            // surface again after a reconnect.
            playConnection.setAlphaVideoSurface(playId, mLastSurface, width, height)
        } else {
            printLog(Log.INFO, tag, "mPlayId is invalid, just save surface ($surface).")
        }
        return true
    }

    /**
     * 向对应播放器设置指定播放间隔的 Bitmap
     *
     * @param index 设置对象
     * @param bitmap 设置的 Bitmap
     */
    fun bindAlphaVideoBitmap(index: Int, bitmap: Bitmap) {
        if (playId == -1) return
        playConnection.bindAlphaVideoBitmap(playId, index, bitmap)
    }

    fun stop(doNotCallback: Boolean = false) {
        if (playId == -1) return
        if (!isIdle || isPreparing) {
            // stopRecords allows one stop request per play id until resetState clears it. For
            // example, onError calls stop and records the id; the later onStop leads to release,
            // whose stop is skipped, and detach follows.
            if (stopRecords.get(playId) != true) {
                printLog(Log.INFO, tag, "stop, doNotCallback: $doNotCallback")
                stopRecords.put(playId, true)
                playConnection.stopAlphaVideo(playId, doNotCallback)
            }
        }
    }

    private fun detach() {
        if (playId == -1) {
            return
        }
        printLog(Log.INFO, tag, "detach")

        // resetState runs while playId still holds the old id, so that id's stop record is reset
        // to false.
        resetState()

        playConnection.removeAlphaVideoCallback(playId)

        cancelPlayingTimer()
        playId = -1
    }

    override fun release() {
        printLog(Log.INFO, tag, "release, playId: $playId")
        if (playId == -1) {
            return
        }
        if (!isIdle) {
            stop()
        }
        detach()
    }

    override fun resetState() {
        super.resetState()
        stopRecords.put(playId, false)
    }

    /**
     * 启动播放超时计时器，超过 [duration] 5 秒后仍在播放则停止
     */
    internal fun startPlayingTimer() {
        playingTimerJob?.cancel()
        playingTimerJob = scope.launch {
            try {
                // 长度肯定有余，多延迟 5 秒
                delay(duration + 5000L)
                // 此时视频应当结束
                if (!isActive) return@launch
                printLog(Log.INFO, tag, "Alpha video is open, but playing out of time, stop now")

                stop()
                callback.onPlayOutOfTime?.invoke()
            } catch (e: CancellationException) {
                printLog(Log.WARN, tag, "The playing timer job is canceled!")
            }
        }
    }

    private fun cancelPlayingTimer() {
        playingTimerJob?.cancel()
        playingTimerJob = null
    }
}
