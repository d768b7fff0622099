/*
 * Handles a custom event from the player connection: logs the key and extras at INFO, then
 * forwards both unchanged to the player's optional onCustomEvent callback.
 */
package cn.solrirex.lib.common.player.player.base

import android.os.Bundle
import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class CustomEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : (String, Bundle) -> Unit {
    override fun invoke(key: String, extras: Bundle) {
        printLog(Log.INFO, player.tag, "onCustomEvent, key: $key, extras: $extras")
        player.callback.onCustomEvent?.invoke(key, extras)
    }
}
