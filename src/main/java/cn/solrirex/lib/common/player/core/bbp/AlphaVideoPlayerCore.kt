/*
 * Drives a BBPlayEngn instance to play alpha videos by play ID, serving callers through
 * IAlphaPlayer and receiving engine callbacks through IBBPlayerEvent. openAlphaVideo keeps an
 * AlphaVideoPlayInfo record for each valid ID, and the surface, duration, scaling-mode and
 * focus-gain setters write into that record. The first play starts only once a surface is set,
 * onOpenDone has fired and play was requested; whichever of these comes last calls playAlphaVideo.
 * Pause and stop abandon audio focus, and stop also unbinds the surface and drops the record.
 * Events are forwarded to alphaVideoListener, and release clears the records, uninitializes the
 * engine and unregisters the network listener.
 */
package cn.solrirex.lib.common.player.core.bbp

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Surface
import androidx.collection.SparseArrayCompat
import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.framework.player.IAlphaVideoListener
import cn.solrirex.lib.framework.player.alphavideo.IAlphaPlayer
import cn.solrirex.lib.framework.player.toVideoScaleModeStr
import cn.solrirex.lib.utils.AudioUtils
import cn.solrirex.lib.utils.NetworkChangedListener
import cn.solrirex.lib.utils.addNetworkChangedListener
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.removeNetworkChangedListener
import cn.solrirex.lib.utils.toAudioFocusString
import cn.solrirex.lib.utils.toNetworkName
import cn.solrirex.lib.utils.toReadableTime
import com.bilibili.bbplayengn.BBPlayEngn
import java.util.LinkedHashMap

// For Alpha-Video
open class AlphaVideoPlayerCore(
    private val context: Context
) : NetworkChangedListener, IBBPlayerEvent, IAlphaPlayer {
    /**
     * Receives every forwarded event; while null, events are dropped.
     */
    var alphaVideoListener: IAlphaVideoListener? = null

    /**
     * Null after a failed init and after release; every engine call goes through ?. so it becomes
     * a no-op then.
     */
    private var engine: BBPlayEngn? = null
    /**
     * Keyed by the ID the engine returns from openAlphaVideo, not the caller's requested ID.
     */
    private val playInfos = SparseArrayCompat<AlphaVideoPlayInfo>()

    init {
        printLog(Log.INFO, TAG, "init")
        initEngine()
    }

    private fun initEngine() {
        val context = context
        val player = BBPlayEngn()
        // A non-zero result releases and returns before engine is assigned, so the core stays
        // inert and addNetworkChangedListener is skipped.
        if (player.init(context, 0) != 0) {
            release()
            return
        } else {
            setCommonConfigs(player)

            setConfigs(
                player,
                TAG,
                playerConfigsCommon
            )

            // Setup for Alpha Video
            alphaVideoCacheDir?.absolutePath?.let {
                // Runs only when alphaVideoCacheDir resolves to a path; otherwise
                // setAlphaVideoCachePath can set it up later.
                player.initAlphaVideo(it, 0, 0, 0)
            }

            // Engine callbacks come back to this object's IBBPlayerEvent overrides.
            player.setEventListener(createEventListener(TAG, this))
        }
        engine = player
        addNetworkChangedListener(this)
    }

    override fun release() {
        printLog(Log.INFO, TAG, "release")
        // Records are dropped first, so later calls with old IDs find no record and turn into
        // no-ops or warnings.
        playInfos.clear()

        engine?.run {
            uninit()
            engine = null
        }

        removeNetworkChangedListener(this)
    }

    override fun setAlphaVideoCachePath(cacheDir: String?) {
        printLog(Log.INFO, TAG, "setAlphaVideoCachePath: $cacheDir")
        // A null or blank path is only logged; without an engine the call does nothing.
        if (cacheDir.isNullOrBlank()) return
        engine?.initAlphaVideo(cacheDir, 0, 0, 0)
    }

    internal fun setPlayerParams(params: LinkedHashMap<String, PlayerConfig>) {
        engine?.let { setConfigs(it, TAG, params) }
    }

    // For IAlphaPlayer
    override fun openAlphaVideo(url: String?, playId: Int, playWhenReady: Boolean): Int {
        if (url.isNullOrBlank()) {
            printLog(Log.WARN, playTag(playId), "openAlphaVideo, url is blank!")
            return -1
        }

        // With no engine the result is -1, the same failure value used for a blank url.
        val currentPlayId: Int = engine?.openAlphaVideo(
            url,
            0,
            playId
        ) ?: -1
        // Only valid play IDs are stored
        if (currentPlayId > 0) {
            playInfos.put(
                currentPlayId,
                AlphaVideoPlayInfo(
                    videoPlayWhenReady = playWhenReady,
                )
            )
        }

        printLog(Log.INFO, playTag(currentPlayId), "openAlphaVideo, url: $url, playIdParam: $playId, currentPlayId: $currentPlayId, playWhenReady: $playWhenReady")

        // Returns the engine's ID, not the playId argument; later calls must use this value.
        return currentPlayId
    }

    override fun playAlphaVideo(playId: Int) {
        val playInfo = playInfos[playId]

        if (playInfo != null) {
            printLog(Log.INFO, playTag(playId), "playAlphaVideo, surface: ${playInfo.surface}, duration: ${playInfo.duration}, isOpenDone: ${playInfo.isOpenDone}, firstPlay: ${playInfo.firstPlay}")

            // Set even when playback cannot start yet, so setAlphaVideoSurface or onOpenDone can
            // start it later.
            playInfo.videoPlayWhenReady = true

            // A null result (no engine) falls through to the log below
            val result: Any? = if (playInfo.firstPlay) {
                // Both are needed: with a surface but open not done, the warning branch yields
                // Unit, which ends the method at the result check.
                if (playInfo.surface != null && playInfo.isOpenDone) {
                    requestAudioFocus(playInfo.audioFocusGain)

                    // Caller 1: play
                    onAlphaVideoEvent {
                        it.onPlayingStateChanged(
                            playId,
                            true,
                            1
                        )
                    }

                    // The view is bound before the engine play call, using the stored size and
                    // scaling mode.
                    engine?.setAlphaVideoView(
                        playId,
                        playInfo.surface,
                        playInfo.surfaceWidth,
                        playInfo.surfaceHeight,
                        playInfo.videoScalingMode
                    )

                    // Cleared so every later call takes the startAlphaVideo branch below.
                    playInfo.firstPlay = false
                    engine?.playAlphaVideo(
                        playId,
                        0,
                        playInfo.duration,
                        0
                    )
                } else {
                    printLog(Log.WARN, playTag(playId), "Alpha video is not ready to play, player will play when ready.")
                    Unit
                }
            } else {
                // Later plays resume through startAlphaVideo. The surface stays bound (a new one is
                // bound in setAlphaVideoSurface), and the focus abandoned on pause is requested again.
                requestAudioFocus(playInfo.audioFocusGain)
                onAlphaVideoEvent { it.onPlayingStateChanged(playId, true, 1) }
                engine?.startAlphaVideo(playId)
            }
            if (result != null) return
        }

        printLog(Log.WARN, playTag(playId), "playAlphaVideo, playId: $playId, playInfo is null")
    }

    override fun pauseAlphaVideo(playId: Int) {
        printLog(Log.INFO, playTag(playId), "pauseAlphaVideo")
        // -1 is the failure ID from openAlphaVideo, so it is ignored.
        if (playId == -1) return
        engine?.pauseAlphaVideo(playId)
        // Abandons with the gain stored for this ID; the listener is told about the pause even if
        // no record exists.
        playInfos[playId]?.run { abandonAudioFocus(audioFocusGain) }
        // Caller 3: pause
        onAlphaVideoEvent {
            it.onPlayingStateChanged(playId, false, 3)
        }
    }

    /**
     * True only while stopAlphaVideo runs; onOpenDone checks it and ignores callbacks that arrive
     * during a stop.
     */
    private var stopping = false
    override fun stopAlphaVideo(playId: Int, doNotCallback: Boolean) {
        printLog(Log.INFO, playTag(playId), "stopAlphaVideo, doNotCallback: $doNotCallback")
        if (playId == -1) return
        stopping = true
        engine?.stopAlphaVideo(playId, 0)
        // Clears the stored surface; a null surface never triggers playback, and if the surface is
        // already null this returns early.
        setAlphaVideoSurface(playId, null, 0, 0)
        playInfos[playId]?.run { abandonAudioFocus(audioFocusGain) }
        // Removed only after focus is abandoned, because that step reads the record's gain.
        playInfos.remove(playId)
        if (!doNotCallback) {
            // Caller 4: stop
            onAlphaVideoEvent {
                it.onPlayingStateChanged(playId, false, 4)
                it.onStop(playId)
            }
        }
        stopping = false
    }

    override fun setAlphaVideoScalingMode(playId: Int, mode: Int) {
        printLog(Log.INFO, playTag(playId), "setAlphaVideoScalingMode, mode: ${mode.toVideoScaleModeStr()}")
        playInfos[playId]?.run {
            // Maps the player's scaling mode to the engine's value
            videoScalingMode = when (mode) {
                // Mode 1 becomes 0 and mode 2 becomes 1; any other mode returns without changing
                // the stored value. The value is applied only at the next setAlphaVideoView call.
                1 -> 0
                2 -> 1
                else -> return
            }
        }
    }

    override fun bindAlphaVideoBitmap(playId: Int, layer: Int, bitmap: Bitmap?) {
        // For example, a byteCount of 2,097,152 logs 2048 kb; a null bitmap logs 0.
        val kb = ((bitmap?.byteCount ?: 0) / 1024f).toInt()
        printLog(Log.INFO, playTag(playId), "bindAlphaVideoBitmap, layer: $layer, bitmap: $bitmap ($kb kb)")
        // A null bitmap is only logged; otherwise it goes straight to the engine without a record
        // check.
        bitmap ?: return
        engine?.bindAlphaVideoBitmap(playId, layer, bitmap)
    }

    override fun setAlphaVideoDuration(playId: Int, duration: Int) {
        printLog(Log.INFO, playTag(playId), "setAlphaVideoDuration: $duration")
        playInfos[playId]?.run {
            // Read only on the first play, as the engine's play duration argument.
            this.duration = duration
        }
    }

    override fun setAlphaVideoSurface(playId: Int, surface: Surface?, width: Int, height: Int) {
        val playInfo = playInfos[playId] ?: return
        // A repeated surface, including null when none is bound, is a no-op.
        if (playInfo.surface == surface) {
            printLog(Log.INFO, playTag(playId), "The surface ($surface) is equals to the current, return.")
            return
        }
        printLog(Log.INFO, playTag(playId), "setAlphaVideoSurface, surface: $surface, width: $width, height: $height")
        playInfo.apply {
            this.surface = surface
            surfaceWidth = width
            surfaceHeight = height
        }
        // After the first play, the new surface is bound here and playAlphaVideo resumes. Before
        // it, playAlphaVideo binds the surface itself once open is done.
        if (surface != null && playInfo.videoPlayWhenReady) {
            if (!playInfo.firstPlay) engine?.setAlphaVideoView(playId, surface, width, height, playInfo.videoScalingMode)
            playAlphaVideo(playId)
        }
    }

    override fun setAlphaVideoAudioFocusGain(playId: Int, audioFocusGain: Int) {
        printLog(Log.INFO, playTag(playId), "setAlphaVideoAudioFocusGain: ${audioFocusGain.toAudioFocusString()}")
        playInfos[playId]?.run {
            // Used by the next requestAudioFocus or abandonAudioFocus call for this ID.
            this.audioFocusGain = audioFocusGain
        }
    }

    override fun getAlphaVideoPosition(playId: Int): Long {
        printLog(Log.INFO, playTag(playId), "getAlphaVideoPosition")
        // Last value stored by onPosition; 0 if there is no record or no update yet.
        return playInfos[playId]?.position ?: 0L
    }

    // For IBBPlayerEvent
    override fun onOpenDone(playId: Int, duration: Int) {
        if (stopping) return
        printLog(Log.INFO, playTag(playId), "player open done, alpha video, playId: $playId, duration: ${toReadableTime(duration.toLong())}")
        // The listener is notified even when no record exists for this ID.
        onAlphaVideoEvent { it.onOpenDone(playId, duration) }
        playInfos[playId]?.apply {
            isOpenDone = true

            // Covers play requested before open finished; if no surface is set yet, playAlphaVideo
            // waits for setAlphaVideoSurface.
            if (videoPlayWhenReady) {
                playAlphaVideo(playId)
            }
        }
    }

    override fun onPosition(playId: Int, position: Long) {
        // Only known IDs store the position, but the listener gets every update.
        playInfos[playId]?.position = position
        onAlphaVideoEvent { it.onPositionUpdate(playId, position) }
    }

    override fun onCompletion(playId: Int) {
        printLog(Log.INFO, playTag(playId), "onAlphaVideoCompletion, playId: $playId")
        onAlphaVideoEvent { it.onCompletion(playId) }
    }

    override fun onVideoSizeUpdate(playId: Int, width: Int, height: Int) {
        onAlphaVideoEvent { it.onVideoSizeChanged(playId, width, height) }
    }

    override fun onSeiData(playId: Int, data: ByteArray?) {
        data ?: return
        onAlphaVideoEvent {
            it.onSeiData(playId, data)
        }
    }

    override fun onOpenFailed(playId: Int, msg: String?) {
        msg?.let { printLog(Log.ERROR, playTag(playId), it) }
        // Error code 2: open failed
        onAlphaVideoEvent {
            it.onError(
                playId,
                2,
                msg
            )
        }
    }

    override fun onNetError(playId: Int, msg: String?) {
        msg?.let { printLog(Log.ERROR, playTag(playId), it) }
        // Error code 5: network error
        onAlphaVideoEvent {
            it.onError(
                playId,
                5,
                msg
            )
        }
    }

    /**
     * Buffering, duration, file and seek events are not forwarded to the listener.
     */
    override fun onBufferingStart() {}

    override fun onBufferingEnd() {}

    override fun onBufferingSpeedUpdate(speed: Long) {}

    override fun onDuration(duration: Long) {}

    override fun onFileDownloading(size: Long) {}

    override fun onFileSize(size: Long) {}

    override fun onSeekDone() {}

    override fun onSeekFailed() {}

    // For NetworkChangedListener
    override fun onNetworkChanged(isConnected: Boolean, networkType: Int) {
        printLog(Log.INFO, TAG, "On network changed, new type: ${networkType.toNetworkName()}}")
        // 285212678: engine option for the network type
        engine?.setParam(285212678, getBBPNetworkType(networkType), 0L, null)
    }

    // Exceptions thrown by the listener are swallowed
    inline fun onAlphaVideoEvent(block: (IAlphaVideoListener) -> Unit) {
        // Exceptions thrown by block are swallowed too; because the function is inline, block's
        // code runs inside this runCatching.
        runCatching {
            alphaVideoListener?.run(block)
        }
    }

    // For AudioUtils
    protected val audioUtils = AudioUtils()

    /**
     * The play paths call this before notifying the listener and starting the engine.
     */
    fun requestAudioFocus(audioFocusGain: Int) {
        audioUtils.requestAudioFocus(audioFocusGain)
    }

    /**
     * Returns audioUtils' result; the pause and stop paths ignore it.
     */
    fun abandonAudioFocus(audioFocusGain: Int): Boolean {
        return audioUtils.abandonAudioFocus(audioFocusGain)
    }

    companion object {
        private const val TAG = "AlphaVideoPlayerCore"
        /**
         * For example, playId 3 gives the tag "AlphaVideoPlayerCore.PlayId3".
         */
        private fun playTag(playId: Int) = "$TAG.PlayId$playId"
    }

}
