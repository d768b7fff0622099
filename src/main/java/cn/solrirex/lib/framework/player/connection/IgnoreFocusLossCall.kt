/*
 * Deferred call that sets, on the media service, whether the player at one index ignores focus
 * loss.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class IgnoreFocusLossCall(
  private val playerIndex: Int,
  private val ignore: Boolean
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.ignoreFocusLoss(playerIndex, ignore)
  }
}
