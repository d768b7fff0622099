/*
 * Reacts to destroy by releasing the player, either at once or after delayToReleaseOnDestroyed
 * milliseconds in a globalScope coroutine.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.utils.globalScope
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private class DestroyCallback constructor(
    private val player: BaseMediaPlayer<*>,
) : () -> Unit {
    override fun invoke() {
        printLog(Log.INFO, player.tag, "onDestroy")
        // A zero or negative delay releases synchronously; 500 waits 500 ms before release,
        // without blocking the caller.
        if (player.delayToReleaseOnDestroyed > 0) {
            globalScope.launch {
                delay(player.delayToReleaseOnDestroyed)
                player.release()
            }
        } else {
            player.release()
        }
    }
}
