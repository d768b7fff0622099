/*
 * Gives concrete players a way to meet IAlphaVideoCallback by forwarding each listener
 * registration to a single AlphaVideoCallback holder. Subclasses reach the same holder through the
 * protected callback to fire events. A caller may pass its own holder in and share it.
 */
package cn.solrirex.lib.common.player.player

import cn.solrirex.lib.common.player.player.base.BasePlayer
import cn.solrirex.lib.framework.player.data.AlphaVideoCallback
import cn.solrirex.lib.framework.player.data.IAlphaVideoCallback
import kotlinx.coroutines.CoroutineScope

/**
 * <p>BaseAlphaVideoPlayer</p>
 */
abstract class BaseAlphaVideoPlayer constructor(
    protected val scope: CoroutineScope,
    protected val callback: AlphaVideoCallback = AlphaVideoCallback(),
) : BasePlayer(scope), IAlphaVideoCallback {

    /**
     * Each parameter named callback shadows the property, which is why every method writes
     * this.callback.
     */
    override fun onCompletion(callback: () -> Unit) {
        this.callback.onCompletion(callback)
    }

    override fun onError(callback: (Int, String) -> Unit) {
        this.callback.onError(callback)
    }

    override fun onPlayOutOfTime(callback: () -> Unit) {
        this.callback.onPlayOutOfTime(callback)
    }

    override fun onPlayingStateChanged(callback: (Boolean, Int) -> Unit) {
        this.callback.onPlayingStateChanged(callback)
    }

    override fun onPositionUpdate(callback: (Long) -> Unit) {
        this.callback.onPositionUpdate(callback)
    }

    override fun onReady(callback: () -> Unit) {
        this.callback.onReady(callback)
    }

    override fun onSeiData(callback: (ByteArray) -> Unit) {
        this.callback.onSeiData(callback)
    }

    override fun onStop(callback: () -> Unit) {
        this.callback.onStop(callback)
    }

    override fun onVideoSizeChanged(callback: (Int, Int) -> Unit) {
        this.callback.onVideoSizeChanged(callback)
    }

}
