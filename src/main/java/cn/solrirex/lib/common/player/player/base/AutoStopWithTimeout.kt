/*
 * Wraps the countdown in a timeout of the same length, so the player is auto-stopped when the
 * timeout fires; any other cancellation only logs a warning.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.utils.printLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun CoroutineScope.autoStopWithTimeout(
  player: BaseMediaPlayer<*>,
  autoStopTime: Long,
  pauseUtilCompletion: Boolean
) {
  try {
    withTimeout(autoStopTime) {
      runAutoStopCountdown(player, autoStopTime, pauseUtilCompletion)
    }
  } catch (e: CancellationException) {
    // The timeout case is matched first, because a timeout is itself a kind of cancellation.
    when (e) {
      is TimeoutCancellationException -> {
        printLog(Log.INFO, player.tag, "Auto stop time up, stop play!")
        player.applyAutoStop(pauseUtilCompletion)
      }
      else -> {
        printLog(Log.WARN, player.tag, "The auto stop time update job is canceled!")
      }
    }
  }
}
