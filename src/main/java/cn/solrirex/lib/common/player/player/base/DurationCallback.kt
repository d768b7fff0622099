/*
 * Records a reported media duration: logs it in raw and readable form, stores it on the player,
 * then forwards it to the onDuration handler.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.toReadableTime

internal class DurationCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Long) -> Unit {

  override fun invoke(duration: Long) {
    printLog(Log.INFO, player.tag, "duration: $duration (${toReadableTime(duration)})")

    // Stored before the listener runs, so handlers that read player.duration get the new value.
    player.duration = duration

    player.callback.onDuration?.invoke(duration)
  }

}
