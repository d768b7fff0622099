/*
 * Plain mutable record of an item id, its url, title and cover.
 */
package cn.solrirex.lib.framework.player.models

data class PlayItem(
        var id: Long,
        var url: String? = null,
        var title: String? = null,
        var cover: String? = null
)
