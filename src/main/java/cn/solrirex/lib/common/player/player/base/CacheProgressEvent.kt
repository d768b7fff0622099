/*
 * Handles a cache-progress value: logs it through logISample with 0.001f and a CacheProgressLog
 * message builder, then passes it to the player's optional onCacheProgress callback.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.logISample

private class CacheProgressEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        connectionCallback.logISample(player.tag, 0.001f, CacheProgressLog(progress))
        player.callback.onCacheProgress?.invoke(progress)
    }
}
