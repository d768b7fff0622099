/*
 * Forwards alpha-video player events that arrive through the IAlphaVideoListener binder stub to
 * the AlphaVideoServiceCallback registered for each playId. Every override passes its arguments
 * into onAlphaVideoEvent, which runs inside scope.runOnMain and asks callbackProvider for the
 * callback there. If no callback is found for the playId, or that callback's lambda for the event
 * is null, the event is dropped without error.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IAlphaVideoListener
import cn.solrirex.lib.framework.player.data.AlphaVideoServiceCallback
import cn.solrirex.lib.utils.runOnMain
import kotlinx.coroutines.CoroutineScope

/**
 * 播放器服务透明背景视频功能监听器
 */
internal class PlayerServiceAlphaVideoListener(
    private val scope: CoroutineScope,
    private val callbackProvider: (Int) -> AlphaVideoServiceCallback?
) : IAlphaVideoListener.Stub() {

    override fun onPositionUpdate(playId: Int, position: Long) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onPositionUpdate?.invoke(position)
        }
    }

    override fun onOpenDone(playId: Int, duration: Int) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onOpenDone?.invoke(duration)
        }
    }

    override fun onCompletion(playId: Int) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onCompletion?.invoke()
        }
    }

    override fun onStop(playId: Int) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onStop?.invoke()
        }
    }

    /**
     * The error code and message are passed through unchanged; this class does not interpret them.
     */
    override fun onError(playId: Int, code: Int, msg: String) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onError?.invoke(code, msg)
        }
    }

    override fun onVideoSizeChanged(playId: Int, width: Int, height: Int) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onVideoSizeChanged?.invoke(width, height)
        }
    }

    override fun onSeiData(playId: Int, seiData: ByteArray) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onSeiData?.invoke(seiData)
        }
    }

    override fun onPlayingStateChanged(playId: Int, isPlaying: Boolean, reason: Int) {
        onAlphaVideoEvent(playId) { callback ->
            callback.onPlayingStateChanged?.invoke(isPlaying, reason)
        }
    }

    /**
     * Alpha Video 事件回调
     */
    private inline fun onAlphaVideoEvent(
        playId: Int,
        crossinline block: (AlphaVideoServiceCallback) -> Unit
    ) {
        // The lookup happens inside the runOnMain block, not when the binder call arrives, so a
        // callback registered or removed in between decides whether the event is delivered.
        scope.runOnMain {
            callbackProvider(playId)?.let { callback ->
                block(callback)
            }
        }
    }
}
