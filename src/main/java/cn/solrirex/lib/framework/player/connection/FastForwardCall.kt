/*
 * Deferred call that tells the media service to fast-forward the player at one index.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class FastForwardCall(private val playerIndex: Int) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.fastForward(playerIndex)
  }
}
