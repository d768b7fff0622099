/*
 * Applies the captured isReconnect value to any PlayParam passed in, overwriting the value it had.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.models.PlayParam

internal class PlayFromItemReconnect4(
  private val isReconnect: Boolean
) : (PlayParam) -> Unit {

  override fun invoke(param: PlayParam) {
    param.isReconnect = isReconnect
  }

}
