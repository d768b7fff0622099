/*
 * Holds a player index and a volume level, and applies them through IMediaService.setVolume when
 * given a service.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

internal class SetVolumeCall(
  private val playerIndex: Int,
  private val volume: Float
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.setVolume(playerIndex, volume)
  }
}
