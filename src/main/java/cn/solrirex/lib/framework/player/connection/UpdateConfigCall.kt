/*
 * Creates a new Bundle, lets the config lambda populate it, and sends it with the player index to
 * updateConfig.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

internal class UpdateConfigCall(
  private val playerIndex: Int,
  private val config: (Bundle) -> Unit,
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    val bundle = Bundle()
    config(bundle)
    service.updateConfig(playerIndex, bundle)
  }
}
