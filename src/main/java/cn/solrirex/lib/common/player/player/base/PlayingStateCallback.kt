/*
 * Relays playing-state changes to the player: it logs the playing flag and position, then hands
 * all three reported values to updatePlayingState.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class PlayingStateCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Boolean, Long, Int) -> Unit {

  override fun invoke(isPlaying: Boolean, position: Long, duration: Int) {
    printLog(Log.INFO, player.tag, "onPlayingStateChanged, isPlaying: $isPlaying, position: $position")

    // Unlike the buffering callbacks, this passes the reported third value through and sets both
    // trailing flags to true.
    player.updatePlayingState(isPlaying, position, duration, true, true)
  }

}
