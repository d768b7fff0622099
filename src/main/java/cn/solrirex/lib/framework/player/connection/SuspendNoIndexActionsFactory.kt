/*
 * Produces a fresh, empty mutable list of SuspendAction each time it is invoked.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.connection.BasePlayerServiceConnection.SuspendAction

internal object SuspendNoIndexActionsFactory : () -> MutableList<SuspendAction> {
  override fun invoke(): MutableList<SuspendAction> {
    return mutableListOf()
  }
}
