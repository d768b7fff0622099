package cn.solrirex.lib.framework.player

import android.os.Bundle
import android.view.Surface
import cn.solrirex.lib.framework.player.models.PlayMediaItem

/**
 * 基础播放器接口。这将提供控制播放和设置播放器等接口。
 */
interface IBasicPlayer {

    /**
     * 创建新的播放器。
     *
     * [index] 播放器编号。传入 -1 进行销毁。
     * [playerType] 播放器类型。
     * [name] 播放器设置名。
     */
    fun createNewPlayer(index: Int, playerType: String?, name: String?)

    /**
     * 将正在播放的媒体快进。
     *
     * [index] 播放器编号。
     */
    fun fastForward(index: Int)

    /**
     * 设置是否忽略焦点丢失时的暂停行为
     *
     * [index] 播放器编号。
     * [ignore] 是否忽略
     */
    fun ignoreFocusLoss(index: Int, ignore: Boolean)

    /**
     * 设置是否静音
     *
     * [index] 播放器编号。
     * [mute] true为禁音，false为有声音。
     */
    fun mute(index: Int, mute: Boolean)

    /**
     * 暂停正在播放的媒体。
     *
     * [index] 播放器编号。
     * [abandonFocus] 是否弹开焦点。
     */
    fun pause(index: Int, abandonFocus: Boolean)

    /**
     * 暂停绑定此组件的所有媒体的播放
     */
    fun pauseAll()

    /**
     * 用准备好的媒体进行 start 操作。
     *
     * [index] 播放器编号。
     * [playWhenReady] 手动播放时，重置延迟。
     */
    fun play(index: Int, playWhenReady: Boolean = false)

    /**
     * 将正在播放的媒体快退。
     *
     * [index] 播放器编号。
     */
    fun rewind(index: Int)

    /**
     * 跳转到指定进度播放。
     *
     * [index] 播放器编号。
     * [position] 跳转到的指定进度。
     * [accurate] 是否需要使用高精度跳转。
     */
    fun seekTo(index: Int, position: Long, accurate: Boolean = false)

    /**
     * 发送操作给播放器。
     *
     * [index] 播放器编号。
     * [action] Action 名称。
     * [extras] 额外数据。
     */
    fun sendCustomAction(index: Int, action: String?, extras: Bundle?)

    /**
     * 设置播放器音频焦点模式。
     *
     * [index] 播放器编号。
     * [gain] 音频焦点模式。
     */
    fun setAudioFocusGain(index: Int, gain: Int)

    /**
     * 设置播放器的音频流类型。
     *
     * [index] 播放器编号。
     * [streamType] 音频流类型。
     */
    fun setAudioStreamType(index: Int, streamType: Int)

    /**
     * 设置是否绑定 MediaSession。
     *
     * [index] 播放器编号。
     * [bind] 是否绑定。
     */
    fun setBindMediaSession(index: Int, bind: Boolean)

    /**
     * 设置播放器的业务类型。
     *
     * [index] 播放器编号。
     * [bizType] 播放器类型。
     */
    fun setBizType(index: Int, bizType: Int)

    /**
     * 设置是否展示播放器通知。
     *
     * [index] 播放器编号。
     * [enable]
     * 默认为 false，即不展现播放器通知。
     * 传入 true，展现播放器通知。
     * 传入 false，不展现播放器通知。
     */
    fun setEnableNotification(index: Int, enable: Boolean)

    /**
     * 设置视频缓存的启用情况。
     *
     * [index] 播放器编号。
     * [enable] 是否启用。
     */
    fun setEnableVideoCache(index: Int, enable: Boolean)

    /**
     * 设置播放器正在播放的音频。
     *
     * [index] 播放器编号。
     * [playType] 指定播放的类型。
     * [item] 音频的 [PlayMediaItem]。直接传入已经封装好的媒体对象 [PlayMediaItem]。
     * [autoPlay] 是否自动播放。
     */
    fun setMedia(index: Int, playType: Int, item: PlayMediaItem?, autoPlay: Boolean)

    /**
     * 设置播放器失败后的重试次数。
     *
     * [index] 播放器编号。
     * [count] 重试次数，默认为 3。设置为 0 不重试。
     */
    fun setRetryCount(index: Int, count: Int)

    /**
     * 设置播放速度。
     *
     * [index] 播放器编号。
     * [speed] 播放速度。
     */
    fun setSpeed(index: Int, speed: Float)

    /**
     * 设置播放器的视图缩放方式
     *
     * [index] 播放器编号。
     * [mode] 视图缩放方式。
     */
    fun setVideoScalingMode(index: Int, mode: Int)

    /**
     * 设置播放器的视频输出视图。
     *
     * [index] 播放器编号。
     * [surface] 视频输出视图。传入 null 清空当前视图。
     * [width] 视频宽度。
     * [height] 视频高度。
     */
    fun setVideoSurface(index: Int, surface: Surface?, width: Int, height: Int)

    /**
     * 调节音频音量。
     *
     * [index] 播放器编号。
     * [volume] 音量大小，范围为 0 到 1。
     */
    fun setVolume(index: Int, volume: Float)

    /**
     * 停止播放。
     *
     * [index] 播放器编号。
     * [reset] 是否重置播放器。
     * [abandonFocus] 是否放弃音频焦点通知。
     */
    fun stop(index: Int, reset: Boolean = false, abandonFocus: Boolean = true)

    /**
     * 更新通知数据。
     *
     * [index] 播放器编号。适配带索引播放器。
     * [playing] 继承播放状态。
     * [extras] 额外数据。
     */
    fun updateNotificationData(index: Int, playing: Boolean, extras: Bundle?)

    /**
     * 释放播放器资源。
     *
     * [index] 播放器编号。
     */
    fun release(index: Int)
}
