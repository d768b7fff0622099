/*
 * Deferred call that pauses the alpha video with one play id on the media service.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

class PauseAlphaVideoCall(
  private val playId: Int
) : (IMediaService) -> Unit {
  override fun invoke(mediaService: IMediaService) {
    mediaService.pauseAlphaVideo(playId)
  }
}
