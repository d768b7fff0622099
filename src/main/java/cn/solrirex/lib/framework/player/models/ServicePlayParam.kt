/*
 * Holds the settings for one playback request as a mutable data class, with defaults for every
 * field, such as playType 1 and position 0.
 */
package cn.solrirex.lib.framework.player.models

data class ServicePlayParam(
    var url: String? = null,
    var isOpening: Boolean = false,
    var needCallbackReady: Boolean = true,
    var playType: Int = 1,
    var title: String? = null,
    var cover: String? = null,
    var artist: String? = null,
    var isSwitchUrl: Boolean = false,
    var isRetry: Boolean = false,
    var isReconnect: Boolean = false,
    var keepPlayingState: Boolean = false,
    var playUuid: String? = null,
    var position: Long = 0L
)
