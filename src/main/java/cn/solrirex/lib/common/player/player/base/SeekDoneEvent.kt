/*
 * Handles seek completion: logs the playing flag, the position and whether the seek came from a
 * media session, then passes all three unchanged to the player's onSeekFinished.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

private class SeekDoneEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : (
    Boolean,
    Long,
    Boolean,
) -> Unit {
    /**
     * The argument order follows the function type: isPlaying, position, fromMediaSession.
     */
    override fun invoke(
        isPlaying: Boolean,
        position: Long,
        fromMediaSession: Boolean,
    ) {
        printLog(
            Log.INFO,
            player.tag,
            "onSeekDone, isPlaying: $isPlaying, position: $position, fromMediaSession: $fromMediaSession"
        )
        player.onSeekFinished(
            isPlaying,
            position,
            fromMediaSession,
        )
    }
}
