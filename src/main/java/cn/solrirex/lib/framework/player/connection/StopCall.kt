/*
 * Captures a player index plus the doNotCallback and clearSurface flags, and passes all three to
 * the service's stop method on invocation.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

internal class StopCall(
  private val playerIndex: Int,
  private val doNotCallback: Boolean,
  private val clearSurface: Boolean
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.stop(playerIndex, doNotCallback, clearSurface)
  }
}
