/*
 * Handles the ready event: marks the player ready and no longer preparing or idle, settles video
 * lifecycle handling once, then reports the current media id and origin URL to onReady.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class ReadyEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : () -> Unit {
    override fun invoke() {
        printLog(Log.INFO, player.tag, "onReady")

        player.ready = true
        player.preparing = false
        player.idle = false

        // Runs only while no video-page owner is set and videoWidth is nonzero; a width of 0 skips
        // this step.
        if (player.videoPageLifecycleOwner == null && player.videoWidth != 0) {
            // A LifecycleOwner becomes the video-page owner; any other value gets suspend_decode
            // set.
            if (player.lifecycleOwner is LifecycleOwner) {
                player.videoPageLifecycleOwner = player.lifecycleOwner
            } else {
                player.updateConfig(SuspendDecodeConfig)
            }
        }

        player.callback.onReady?.invoke(player.currentMediaId, player.originUrl)
    }
}
