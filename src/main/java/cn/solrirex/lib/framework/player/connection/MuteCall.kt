/*
 * Deferred call that mutes or unmutes the player at one index through the media service.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class MuteCall(
  private val playerIndex: Int,
  private val mute: Boolean
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.mute(playerIndex, mute)
  }
}
