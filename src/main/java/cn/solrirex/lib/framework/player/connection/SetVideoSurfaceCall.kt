/*
 * Carries a player index, a nullable Surface and its width and height, and hands all four to the
 * service's setSurface when invoked.
 */
package cn.solrirex.lib.framework.player.connection

import android.view.Surface
import cn.solrirex.lib.framework.player.IMediaService

internal class SetVideoSurfaceCall(
  private val playerIndex: Int,
  private val surface: Surface?,
  private val width: Int,
  private val height: Int
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.setSurface(playerIndex, surface, width, height)
  }
}
