/*
 * Holds a source player index, a target index, a targetFrom string and an extras Bundle, and
 * forwards all four to transitionCore when invoked.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

internal class TransitionCoreCall(
  private val playerIndex: Int,
  private val targetIndex: Int,
  private val targetFrom: String,
  private val extras: Bundle
) : (IMediaService) -> Unit {
  override fun invoke(service: IMediaService) {
    service.transitionCore(playerIndex, targetIndex, targetFrom, extras)
  }
}
