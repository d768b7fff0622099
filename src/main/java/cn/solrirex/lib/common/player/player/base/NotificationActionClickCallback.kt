/*
 * Forwards a clicked notification action string to the client's onNotificationActionClick handler
 * after logging it; when that handler is null, only the log line happens.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class NotificationActionClickCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (String) -> Unit {

  override fun invoke(action: String) {
    printLog(Log.INFO, player.tag, "onNotificationActionClick, action: $action")

    player.callback.onNotificationActionClick?.invoke(action)
  }

}
