/*
 * Mutable record pairing a media url with its parameters and duration.
 */
package cn.solrirex.lib.framework.player.models

data class PlayMediaItem(
    var mediaUrl: String? = null,
    var playParam: ServicePlayParam = ServicePlayParam(),
    var duration: Long = 0L
)
