/*
 * Function object that copies the isReconnect flag captured at construction onto each PlayParam it
 * receives.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.models.PlayParam

internal class PlayFromItemReconnect3(
  private val isReconnect: Boolean
) : (PlayParam) -> Unit {

  override fun invoke(param: PlayParam) {
    param.isReconnect = isReconnect
  }

}
