package cn.solrirex.lib.common.player.core.bbp

import android.view.Surface

/**
 * Play info of a video.
 */
internal data class AlphaVideoPlayInfo(
    var surface: Surface? = null,
    var surfaceWidth: Int = 0,
    var surfaceHeight: Int = 0,
    var audioFocusGain: Int = 0,
    var videoScalingMode: Int = 0,
    var duration: Int = 0,
    var position: Long = 0,
    var videoPlayWhenReady: Boolean = false,
    var isOpenDone: Boolean = false,
    var firstPlay: Boolean = true,
)
