/*
 * Handles the end of buffering: it refreshes the player's playing state at the given position,
 * clears the buffering flag, then forwards the event to the optional onBufferingEnd handler.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class BufferingEndCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Boolean, Long) -> Unit {

  override fun invoke(isPlaying: Boolean, position: Long) {
    printLog(Log.INFO, player.tag, "onBufferingEnd")

    // The state is refreshed before buffering is cleared and before listeners run.
    player.updatePlayingState(isPlaying, position, 51)

    player.buffering = false

    player.callback.onBufferingEnd?.invoke()
  }

}
