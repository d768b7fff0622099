/*
 * Supplies a new, empty SparseArrayCompat of SuspendAction lists keyed by int; every invocation
 * returns a separate instance, so no two callers share one.
 */
package cn.solrirex.lib.framework.player.connection

import androidx.collection.SparseArrayCompat
import cn.solrirex.lib.framework.player.connection.BasePlayerServiceConnection.SuspendAction

internal object SuspendActionArrayFactory : () -> SparseArrayCompat<MutableList<SuspendAction>> {
  override fun invoke(): SparseArrayCompat<MutableList<SuspendAction>> {
    return SparseArrayCompat()
  }
}
