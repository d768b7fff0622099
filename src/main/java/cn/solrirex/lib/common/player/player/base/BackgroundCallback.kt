/*
 * Lifecycle callback that, when invoked with a LifecycleOwner, logs that the app went to the
 * background and updates the player config with suspend_decode set to true.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.utils.LifecycleEventObserver
import cn.solrirex.lib.utils.printLog

internal class BackgroundCallback<T>(
  private val observer: LifecycleEventObserver,
  private val player: BaseMediaPlayer<T>
) : (LifecycleOwner) -> Unit {

  override fun invoke(owner: LifecycleOwner) {
    printLog(Log.INFO, player.tag, "On app come into background.")

    player.updateConfig {
      putBoolean("suspend_decode", true)
    }
  }

}
