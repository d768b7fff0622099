/*
 * Captures a player index, type and source, and asks the media service to create that player when
 * invoked.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class CreatePlayerCall(
  private val playerIndex: Int,
  private val playerType: String,
  private val playerFrom: String
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.createPlayer(playerIndex, playerType, playerFrom)
  }
}
