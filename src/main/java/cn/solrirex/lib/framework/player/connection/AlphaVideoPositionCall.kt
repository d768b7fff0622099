/*
 * Reads an alpha video's position from the service for one play id and hands it to the callback.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.utils.runOnMain

class AlphaVideoPositionCall(
  private val playId: Int,
  private val connection: BasePlayerServiceConnection,
  private val callback: (Long) -> Unit
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    val position = mediaService.getAlphaVideoPosition(playId)
    // The position is delivered through runOnMain rather than on the invoking thread.
    connection.runOnMain {
      callback(position)
    }
  }
}
