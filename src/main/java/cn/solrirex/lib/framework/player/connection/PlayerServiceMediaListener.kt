/*
 * Gives BaseServiceMediaListener's event dispatch a coroutine scope: onEvent runs inside
 * scope.runOnMain, looks up the callback for playerIndex there, and skips the event when none is
 * registered.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.runOnMain
import kotlinx.coroutines.CoroutineScope

internal class PlayerServiceMediaListener(
    private val scope: CoroutineScope,
    eventCallback: (Int) -> PlayerConnectionEventCallback?
) : BaseServiceMediaListener(eventCallback) {

    override fun onEvent(playerIndex: Int, block: (PlayerConnectionEventCallback) -> Unit) {
        scope.runOnMain {
            eventCallback(playerIndex)?.let { callback ->
                block(callback)
            }
        }
    }
}
