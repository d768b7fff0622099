/*
 * Formats a play item as its id and title joined by a colon, such as 7:Intro.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.models.PlayItem

private object PlayItemLabel : (PlayItem) -> CharSequence {
  override fun invoke(item: PlayItem): CharSequence =
    "${item.id}:${item.title}"
}
