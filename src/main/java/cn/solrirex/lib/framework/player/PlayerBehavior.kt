/*
 * Describes the contract of a single player instance: settable state such as mute, speed, volume
 * and the output surface with its size, plus the lifecycle calls play, pause, prepare, seekTo,
 * stop, reset and release. Unlike the index-based player interfaces, these calls take no player
 * index, except setUrl.
 */
package cn.solrirex.lib.framework.player

import android.os.Bundle
import android.view.Surface
import cn.solrirex.lib.framework.player.models.ServicePlayParam

interface PlayerBehavior {

    var bizType: Int

    var mute: Boolean

    var playWhenReady: Boolean

    var speed: Float

    var surfaceHeight: Int

    var surfaceWidth: Int

    var videoScalingMode: Int

    var videoSurface: Surface?

    var volume: Float

    fun pause(abandonFocus: Boolean = false)

    fun play(playWhenReady: Boolean = false)

    /**
     * in exoplayer, prepare for [MediaSource] data
     * in mediaplayer, prepare for player ready
     */
    fun prepare()

    fun release()

    fun reset()

    fun seekTo(position: Long, accurate: Boolean)

    /**
     * 只能在 ready 或 idle 时执行
     */
    fun setUrl(index: Int, url: String, param: ServicePlayParam) : Boolean

    fun stop(reset: Boolean = false, abandonFocus: Boolean = false) : Boolean

    fun updateNotificationData(extras: Bundle?)
}
