/*
 * On buffering start, marks the player as not playing at the given position, sets the buffering
 * flag, and notifies onBufferingStart if it is present.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class BufferingStartCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Long) -> Unit {

  override fun invoke(position: Long) {
    printLog(Log.INFO, player.tag, "onBufferingStart")

    // isPlaying is passed as false here, whatever the caller's state.
    player.updatePlayingState(false, position, 50)

    player.buffering = true

    player.callback.onBufferingStart?.invoke()
  }

}
