/*
 * Builds a new Bundle on each invocation, lets the caller's config lambda fill it, then sends it
 * through updateCommonConfig.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

internal class UpdateCommonConfigCall(
  private val config: (Bundle) -> Unit,
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    val bundle = Bundle()
    config(bundle)
    service.updateCommonConfig(bundle)
  }
}
