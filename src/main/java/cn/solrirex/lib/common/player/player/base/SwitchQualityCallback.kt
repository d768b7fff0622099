/*
 * Reports the outcome of a quality switch: logs whether it succeeded and forwards the boolean to
 * the client's onSwitchQualityResult handler if one is registered.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class SwitchQualityCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Boolean) -> Unit {

  override fun invoke(success: Boolean) {
    printLog(Log.INFO, player.tag, "onSwitchQualityResult, success: $success")

    player.callback.onSwitchQualityResult?.invoke(success)
  }

}
