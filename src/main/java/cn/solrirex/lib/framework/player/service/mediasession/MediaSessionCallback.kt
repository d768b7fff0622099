/*
 * Turns commands from a MediaSessionCompat controller into calls on one BasePlayer. Each
 * per-player call reads player.playerIndexInSession at the moment the command arrives, so
 * whichever index the player holds then receives the command. None of these callbacks keeps state
 * of its own, and each handler runs one player call, or none, after logging. Hardware and headset
 * buttons reach onMediaButtonEvent first, and the base class turns them into the play, pause, skip
 * and similar callbacks below.
 */
package cn.solrirex.lib.framework.player.service.mediasession

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.KeyEvent
import cn.solrirex.lib.framework.player.BasePlayer
import cn.solrirex.lib.utils.printLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Routes media session transport controls to the player. Per-player actions target
 * player.playerIndexInSession; skipping acts on the player itself. Queue, URI, search and
 * repeat-mode requests are only logged and ignored, because those are set through MEPlayer.
 */
class MediaSessionCallback(private val player: BasePlayer) : MediaSessionCompat.Callback(), CoroutineScope {

    /**
     * Main-dispatcher scope whose context also serves as this callback's coroutineContext, so any
     * coroutine started from the callback runs on the main thread.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onFastForward() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onFastForward")
        player.fastForward(player.playerIndexInSession)
    }

    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        // A null intent or an intent with no key-event extra gives null here, and then nothing is
        // logged.
        val keyEvent =
            mediaButtonEvent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        if (keyEvent != null) {
            printLog(Log.INFO, "Player.MediaSessionCallback", "onMediaButtonEvent\n$keyEvent")
        }
        // The base implementation decodes the key into onPlay, onPause, onSkipToNext and the other
        // callbacks, and its return value tells the session whether the button was handled.
        return super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onPause() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onPause")
        // The boolean argument passed here is false, while onPlay passes true.
        player.pause(player.playerIndexInSession, false)
    }

    override fun onPlay() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onPlay")
        player.play(player.playerIndexInSession, true)
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        printLog(Log.ERROR, "Player.MediaSessionCallback",
            "onPlayFromSearch, 不支持给 MediaSession 设置 uri，请用 MEPlayer 设置！")
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) {
        printLog(Log.ERROR, "Player.MediaSessionCallback",
            "onPlayFromUri, 不支持给 MediaSession 设置 uri，请用 MEPlayer 设置！")
    }

    override fun onPrepareFromUri(uri: Uri?, extras: Bundle?) {
        printLog(Log.ERROR, "Player.MediaSessionCallback",
            "onPrepareFromUri, 不支持给 MediaSession 设置 uri，请用 MEPlayer 设置！")
    }

    override fun onRewind() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onRewind")
        player.rewind(player.playerIndexInSession)
    }

    override fun onSeekTo(position: Long) {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onSeekTo, position: $position")
        // Positions from the media session are in milliseconds and are passed through unchanged.
        player.seekTo(player.playerIndexInSession, position, true)
    }

    override fun onSetRepeatMode(repeatMode: Int) {
        printLog(Log.ERROR, "Player.MediaSessionCallback",
            "onSetRepeatMode, 不支持给 MediaSession 设置循环模式，请用 MEPlayer 设置！")
    }

    override fun onSkipToNext() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onSkipToNext")
        // No session index is passed, so moving through the queue is left entirely to the player.
        player.skipToNext()
    }

    override fun onSkipToPrevious() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onSkipToPrevious")
        player.skipToPrevious()
    }

    override fun onSkipToQueueItem(id: Long) {
        printLog(Log.ERROR, "Player.MediaSessionCallback",
            "onSkipToQueueItem, 不支持给 MediaSession 设置列表，请用 MEPlayer 设置！")
    }

    override fun onStop() {
        printLog(Log.INFO, "Player.MediaSessionCallback", "onStop")
        player.stop(player.playerIndexInSession)
    }
}
