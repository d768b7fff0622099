/*
 * Deferred call that pauses the player at one index, passing the doNotCallback flag through
 * unchanged.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class PauseCall(
  private val playerIndex: Int,
  private val doNotCallback: Boolean
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.pause(playerIndex, doNotCallback)
  }
}
