/*
 * Handles a stop event tagged with a play generation: a stale generation is logged and ignored,
 * while the current one resets the player's state and invokes onStop.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class StopEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        printLog(Log.INFO, player.tag, "onStop")

        // For example, index 3 while playGeneration is 4 returns before resetState.
        if (player.playGeneration != index) {
            printLog(Log.WARN, player.tag, "onStop, The index ($index) is not equals to the current (${player.playGeneration}), return")
            return
        }

        player.resetState()
        player.callback.onStop?.invoke()
    }
}
