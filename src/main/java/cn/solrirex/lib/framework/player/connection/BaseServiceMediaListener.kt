/*
 * Receives player events through an IMediaListener binder stub and passes each one to the
 * callbacks registered for that player. Every override wraps its call in a lambda that takes a
 * PlayerConnectionEventCallback, then hands that lambda and the player id to onEvent. Subclasses
 * implement onEvent to find the callbacks for the id and decide whether the lambda runs, and on
 * which thread or at what time.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaListener
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback

/**
 * The constructor's eventCallback maps a player id to its callback holder, or to null. This class
 * only stores it and never calls it itself.
 */
abstract class BaseServiceMediaListener(
    val eventCallback: (Int) -> PlayerConnectionEventCallback?
) : IMediaListener.Stub() {

    override fun onBufferingEnd(playerId: Int, isPlaying: Boolean, position: Long) {
        // The callback fields are nullable lambdas, so the safe call skips a listener that left
        // this event unset, and no error is raised.
        onEvent(playerId) { it.onBufferingEnd?.invoke(isPlaying, position) }
    }

    override fun onBufferingSpeedUpdate(playerId: Int, bufferingSpeed: Long) {
        onEvent(playerId) { it.onBufferingSpeedUpdate?.invoke(bufferingSpeed) }
    }

    override fun onBufferingStart(playerId: Int, position: Long) {
        onEvent(playerId) { it.onBufferingStart?.invoke(position) }
    }

    override fun onCacheProgress(playerId: Int, process: Float) {
        onEvent(playerId) { it.onCacheProgress?.invoke(process) }
    }

    override fun onCompletion(playerId: Int) {
        onEvent(playerId) { it.onCompletion?.invoke() }
    }

    override fun onCustomEvent(playerId: Int, event: String?, extras: Bundle?) {
        onEvent(playerId) { it.onCustomEvent?.invoke(event, extras) }
    }

    override fun onDuration(playerId: Int, duration: Long) {
        onEvent(playerId) { it.onDuration?.invoke(duration) }
    }

    override fun onError(playerId: Int, code: Int, msg: String?) {
        onEvent(playerId) { it.onError?.invoke(code, msg) }
    }

    override fun onNotificationActionClick(playerId: Int, action: String?) {
        onEvent(playerId) { it.onNotificationActionClick?.invoke(action) }
    }

    override fun onPlayingStateChanged(
        playerId: Int,
        isPlaying: Boolean,
        position: Long,
        reason: Int
    ) {
        // Arguments are forwarded unchanged. Nothing here checks or converts reason or position,
        // so their meaning is whatever the sender gave them.
        onEvent(playerId) { it.onPlayingStateChanged?.invoke(isPlaying, position, reason) }
    }

    override fun onPreOpen(playerId: Int) {
        onEvent(playerId) { it.onPreOpen?.invoke() }
    }

    override fun onReady(playerId: Int) {
        onEvent(playerId) { it.onReady?.invoke() }
    }

    override fun onRetry(playerId: Int, code: Int, msg: String?) {
        onEvent(playerId) { it.onRetry?.invoke(code, msg) }
    }

    override fun onSeekDone(playerId: Int, isPlaying: Boolean, position: Long, fromMediaSession: Boolean) {
        onEvent(playerId) { it.onSeekDone?.invoke(isPlaying, position, fromMediaSession) }
    }

    override fun onSeiData(playerId: Int, seiData: ByteArray?) {
        // The byte array is passed on as the same reference received from the binder call, and it
        // may be null.
        onEvent(playerId) { it.onSeiData?.invoke(seiData) }
    }

    override fun onSkipToNext(playerId: Int) {
        onEvent(playerId) { it.onSkipToNext?.invoke() }
    }

    override fun onSkipToPrevious(playerId: Int) {
        onEvent(playerId) { it.onSkipToPrevious?.invoke() }
    }

    override fun onStop(playerId: Int, playIndex: Int) {
        onEvent(playerId) { it.onStop?.invoke(playIndex) }
    }

    override fun onSwitchQualityResult(playerId: Int, success: Boolean) {
        onEvent(playerId) { it.onSwitchQualityResult?.invoke(success) }
    }

    override fun onVideoSizeChanged(playerId: Int, width: Int, height: Int) {
        onEvent(playerId) { it.onVideoSizeChanged?.invoke(width, height) }
    }

    /**
     * Implementations get the player id and must apply block to that player's callbacks for the
     * event to reach anyone. If an implementation never invokes block, the event is dropped.
     */
    protected abstract fun onEvent(
        playerId: Int,
        block: (PlayerConnectionEventCallback) -> Unit
    )
}
