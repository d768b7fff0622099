/*
 * Holds a player index and a speed, and forwards both to IMediaService.setSpeed when invoked with
 * a service.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

internal class SetSpeedCall(
  private val playerIndex: Int,
  private val speed: Float
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.setSpeed(playerIndex, speed)
  }
}
