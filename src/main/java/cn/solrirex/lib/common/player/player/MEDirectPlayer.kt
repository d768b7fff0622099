/*
 * Drives playback through the shared mainProcessPlayerConnection, and every operation is addressed
 * by a core index that the base class supplies. These overrides only adapt arguments, such as
 * wrapping a Uri and PlayParam into a PlayMediaItem. They then delegate one-to-one, and the
 * connection's answers are not checked. By default, coroutines use the lifecycle owner's
 * lifecycleScope.
 */
package cn.solrirex.lib.common.player.player

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.solrirex.lib.common.player.mainProcessPlayerConnection
import cn.solrirex.lib.common.player.player.base.BaseMediaPlayer
import cn.solrirex.lib.common.player.player.connection.MainProcessPlayerConnection
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.framework.player.models.PlayMediaItem
import cn.solrirex.lib.framework.player.models.PlayParam
import cn.solrirex.lib.framework.player.models.PlayParamKt.toServicePlayParam
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.tagName
import kotlinx.coroutines.CoroutineScope

/**
 * <p>MEDirectPlayer</p>
 */
class MEDirectPlayer @JvmOverloads constructor(
    lifecycleOwner: LifecycleOwner,
    from: String = tagName(lifecycleOwner),
    mode: String = "auto",
    scope: CoroutineScope = lifecycleOwner.lifecycleScope,
) : BaseMediaPlayer<MEDirectPlayer>(lifecycleOwner, scope, from, mode) {

    /**
     * Kept above the init block: Kotlin runs initializers in textual order, so if initPlayer
     * reaches any override here, this field would otherwise still be null.
     */
    override val playConnection: MainProcessPlayerConnection = mainProcessPlayerConnection

    init {
        printLog(Log.INFO, TAG, "init, from: $from")
        initPlayer()
    }

    /**
     * Computed on every read, so it follows currentCoreIndex. For example, from "Home" with core 2
     * gives "MEDirectPlayer.Home.core2".
     */
    override val tag: String
        get() = "$TAG.${from}.core${currentCoreIndex}"

    /**
     * Returns whatever Int the connection gives back for the new player, unchanged.
     */
    override fun createPlayer(from: String, mode: String, callback: PlayerConnectionEventCallback): Int {
        return playConnection.createPlayer(from, mode, callback)
    }

    override fun detach(coreIndex: Int) {
        playConnection.detach(coreIndex)
    }

    override fun fastForward(coreIndex: Int) {
        playConnection.fastForward(coreIndex)
    }

    override fun ignoreFocusLoss(coreIndex: Int, ignore: Boolean) {
        playConnection.ignoreFocusLoss(coreIndex, ignore)
    }

    override fun mute(coreIndex: Int, muted: Boolean) {
        playConnection.mute(coreIndex, muted)
    }

    override fun pause(coreIndex: Int, pause: Boolean) {
        playConnection.pause(coreIndex, pause)
    }

    override fun play(coreIndex: Int) {
        playConnection.play(coreIndex)
    }

    /**
     * A null uri becomes a null mediaUrl. The final true is the only difference from
     * prepareFromUri, and the result is always true whatever the connection does.
     */
    override fun playFromUri(coreIndex: Int, mediaId: Int, uri: Uri?, param: PlayParam): Boolean {
        playConnection.setMedia(coreIndex, mediaId, PlayMediaItem(
            mediaUrl = uri?.toString(),
            playParam = toServicePlayParam(param)
        ), true)
        return true
    }

    /**
     * Same request as playFromUri but with the final flag false.
     */
    override fun prepareFromUri(coreIndex: Int, mediaId: Int, uri: Uri?, param: PlayParam) {
        playConnection.setMedia(coreIndex, mediaId, PlayMediaItem(
            mediaUrl = uri?.toString(),
            playParam = toServicePlayParam(param)
        ), false)
    }

    override fun release(coreIndex: Int) {
        playConnection.release(coreIndex)
    }

    override fun rewind(coreIndex: Int) {
        playConnection.rewind(coreIndex)
    }

    /**
     * The third argument is always false here, and true is returned without checking the seek.
     */
    override fun seekTo(coreIndex: Int, position: Long): Boolean {
        playConnection.seekTo(coreIndex, position, false)
        return true
    }

    override fun setAudioFocusGain(coreIndex: Int, focus: Int) {
        playConnection.setAudioFocusGain(coreIndex, focus)
    }

    override fun setAudioStreamType(coreIndex: Int, streamType: Int) {
        playConnection.setAudioStreamType(coreIndex, streamType)
    }

    override fun setBizType(coreIndex: Int, bizType: Int) {
        playConnection.setBizType(coreIndex, bizType)
    }

    override fun setRetryCount(coreIndex: Int, retryCount: Int) {
        playConnection.setRetryCount(coreIndex, retryCount)
    }

    override fun setSpeed(coreIndex: Int, speed: Float) {
        playConnection.setSpeed(coreIndex, speed)
    }

    override fun setVideoScalingMode(coreIndex: Int, videoScalingMode: Int) {
        playConnection.setVideoScalingMode(coreIndex, videoScalingMode)
    }

    override fun setVideoSurface(coreIndex: Int, surface: Surface?, width: Int, height: Int) {
        playConnection.setVideoSurface(coreIndex, surface, width, height)
    }

    override fun setVolume(coreIndex: Int, volume: Float) {
        playConnection.setVolume(coreIndex, volume)
    }

    override fun stop(coreIndex: Int, saveState: Boolean, waitRequest: Boolean) {
        playConnection.stop(coreIndex, saveState, waitRequest)
    }

    /**
     * The Bundle-editing lambda is handed to the connection unchanged, which decides when to call
     * it.
     */
    override fun updateConfig(coreIndex: Int, config: (Bundle) -> Unit) {
        playConnection.updateConfig(coreIndex, config)
    }

    companion object {
        private const val TAG = "MEDirectPlayer"
    }

}
