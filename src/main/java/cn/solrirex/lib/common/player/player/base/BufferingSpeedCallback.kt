/*
 * Receives buffering bitrate updates, logs them through the sampled logger, and passes each value
 * on to the client's onBufferingSpeedUpdate handler when one is set.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.logISample

internal class BufferingSpeedCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Long) -> Unit {

  override fun invoke(bitrate: Long) {
    logISample(callback, player.tag, 0.01f) {
      "onBufferingSpeedUpdate: $bitrate"
    }

    player.callback.onBufferingSpeedUpdate?.invoke(bitrate)
  }

}
