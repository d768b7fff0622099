/*
 * Keeps a play id and a doNotCallback flag, and forwards both to stopAlphaVideo when invoked with
 * a service.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

internal class StopAlphaVideoCall(
  private val playId: Int,
  private val doNotCallback: Boolean
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.stopAlphaVideo(playId, doNotCallback)
  }
}
