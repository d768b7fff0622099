/*
 * Predicate that matches a play item by equality with the captured id.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.models.PlayItem

private class RemoveFromListIdMatchAlt(
  private val id: Long
) : (PlayItem) -> Boolean {
  override fun invoke(item: PlayItem): Boolean = item.id == id
}
