/*
 * Handles the pre-open event: logs onPreOpen at INFO under the player's tag and invokes the
 * player's onPreOpen callback, if set.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class PreOpenEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : () -> Unit {
    override fun invoke() {
        printLog(Log.INFO, player.tag, "onPreOpen")
        player.callback.onPreOpen?.invoke()
    }
}
