/*
 * Fills a new Bundle through extrasBuilder and passes it, with the player index and notify flag,
 * to updateNotificationData.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

internal class UpdateNotificationDataCall(
  private val playerIndex: Int,
  private val notify: Boolean,
  private val extrasBuilder: (Bundle) -> Unit,
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    val bundle = Bundle()
    // The builder runs only when a service is supplied, so it reads its values at that moment
    // rather than at construction.
    extrasBuilder(bundle)
    service.updateNotificationData(playerIndex, notify, bundle)
  }
}
