/*
 * Wraps a service call, its player index and an action name into a SuspendAction, and stores it on
 * the given connection instead of running it.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.framework.player.connection.BasePlayerServiceConnection.SuspendAction

internal class SuspendActionCall(
  private val playerIndex: Int,
  private val actionName: String,
  private val runnable: (IMediaService) -> Unit,
  private val connection: BasePlayerServiceConnection
) : () -> Unit {
  override fun invoke() {
    val action = SuspendAction(playerIndex, actionName, runnable)
    // An index of -1 queues the action without binding it to a player
    if (playerIndex == -1) {
      connection.suspendNoIndexActions.add(action)
      return
    }
    // Looks up this index's list and, on first use, creates and stores an empty one so later
    // actions append to it; two calls for index 3 leave both actions in one list.
    val list = connection.suspendActionArray.get(playerIndex) ?: mutableListOf<SuspendAction>().also {
      connection.suspendActionArray.put(playerIndex, it)
    }
    list.add(action)
  }
}
