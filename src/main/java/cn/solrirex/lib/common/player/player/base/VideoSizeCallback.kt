/*
 * Applies new video dimensions: it stores width and height on the player, tells the client through
 * onVideoSizeChanged, then asks the player to update its video transform.
 */
package cn.solrirex.lib.common.player.player.base

import android.util.Log
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.printLog

internal class VideoSizeCallback<T>(
  private val callback: PlayerConnectionEventCallback,
  private val player: BaseMediaPlayer<T>
) : (Int, Int) -> Unit {

  override fun invoke(width: Int, height: Int) {
    printLog(Log.INFO, player.tag, "onVideoSizeChanged, width: $width, height: $height")

    player.videoWidth = width
    player.videoHeight = height

    player.callback.onVideoSizeChanged?.invoke(width, height)

    // Called after the fields are set, so any use of videoWidth and videoHeight inside it sees the
    // new size.
    player.notifyVideoTransform()
  }

}
