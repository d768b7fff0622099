/*
 * Counts down the auto-stop time in one-second steps, reporting what remains to
 * onAutoStopTimeUpdate and calling applyAutoStop once it reaches zero or below.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runAutoStopCountdown(
  player: BaseMediaPlayer<*>,
  autoStopTime: Long,
  pauseUtilCompletion: Boolean
) {
  var timeRemain = autoStopTime
  if (!isActive) return
  // A zero or negative time stops at once, with no update sent.
  if (timeRemain <= 0) {
    printLog(
      Log.INFO,
      player.tag,
      "Current time is less than 0, executeStopTask"
    )
    player.applyAutoStop(pauseUtilCompletion)
    return
  }
  delay(1000L)
  while (isActive) {
    // For example, 2500 ms reports 1500, then 500, then -500, and then stops.
    timeRemain -= 1000L
    player.callback.onAutoStopTimeUpdate?.invoke(timeRemain)
    if (!isActive) break
    if (timeRemain <= 0) {
      printLog(
        Log.INFO,
        player.tag,
        "Current time is less than 0, executeStopTask"
      )
      player.applyAutoStop(pauseUtilCompletion)
      break
    }
    delay(1000L)
  }
}
