/*
 * Handles playback completion: logs onCompletion at INFO level under the player's tag, then hands
 * control to the player's onPlaybackCompleted.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class CompletionEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : () -> Unit {
    override fun invoke() {
        printLog(Log.INFO, player.tag, "onCompletion")
        player.onPlaybackCompleted()
    }
}
