/*
 * Runs two client checks before playback and starts playing on the current core index only if both
 * pass.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.utils.StringsKt.isRemoteUrl
import cn.solrirex.lib.utils.printLog

internal class PlayCheckCallback<T>(
  private val player: BaseMediaPlayer<T>
) : () -> Unit {

  override fun invoke() {
    // A missing handler yields null, and null != false is true, so an absent check counts as
    // passing; only an explicit false blocks playback.
    val envCheck = player.callback
      .onCheckEnv?.invoke(
        player.currentMediaId,
        player.playingUrl,
        player.playingUrl.isRemoteUrl(),
      ) != false

    // Returning here means the media check is never asked when the environment check fails.
    if (!envCheck) {
      printLog(Log.ERROR, player.tag, "play, onCheckEnv return false!")
      return
    }
    // The media check receives originUrl, while the environment check above used playingUrl.
    val mediaCheck = player.callback
      .onCheckMediaPlayable?.invoke(
        player.currentMediaId,
        player.originUrl
      ) != false

    if (mediaCheck) {
      player.play(player.currentCoreIndex)
    } else {
      printLog(Log.ERROR, player.tag, "play, onCheckEnv return false!")
    }
  }

}
