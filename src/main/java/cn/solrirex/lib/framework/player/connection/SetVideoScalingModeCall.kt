/*
 * Stores a player index and a scaling mode, and passes them unchanged to setVideoScalingMode once
 * a service is supplied.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

internal class SetVideoScalingModeCall(
  private val playerIndex: Int,
  private val mode: Int
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.setVideoScalingMode(playerIndex, mode)
  }
}
