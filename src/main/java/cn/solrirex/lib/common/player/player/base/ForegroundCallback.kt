/*
 * Lifecycle callback run when the app returns to the foreground; it logs the event and sets
 * resume_decode in the player config, the counterpart of BackgroundCallback's suspend_decode.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import cn.solrirex.lib.utils.LifecycleEventObserver
import cn.solrirex.lib.utils.printLog

internal class ForegroundCallback<T>(
  private val observer: LifecycleEventObserver,
  private val player: BaseMediaPlayer<T>
) : (LifecycleOwner) -> Unit {

  override fun invoke(owner: LifecycleOwner) {
    printLog(Log.INFO, player.tag, "On app come into foreground.")

    player.updateConfig {
      putBoolean("resume_decode", true)
    }
  }

}
