package cn.solrirex.lib.framework.player.alphavideo

import android.graphics.Bitmap
import android.view.Surface

/**
 * 外部包裹的绿幕视频播放器。
 * 该实现可以播放带透明通道的视频文件。
 * 但是并不支持后台播放。
 *
 */
internal interface IAlphaPlayer {

    /**
     * 将图片提供给程序作为绿幕材质供给。
     *
     * [playerIndex] 播放器编号。
     * [textureIndex] 图片的材质编号。
     * [bitmap] 绿幕图片。
     */
    fun bindAlphaVideoBitmap(playerIndex: Int, textureIndex: Int, bitmap: Bitmap?)

    /**
     * 获取绿幕视频的播放进行到的位置。
     *
     * [playerIndex] 播放器编号。
     */
    fun getAlphaVideoPosition(playerIndex: Int): Long

    /**
     * 播放视频文件。
     *
     * [path] 视频播放路径。传入 null 用于释放播放器。
     * [playerIndex] 播放器编号。
     */
    fun openAlphaVideo(path: String?, playerIndex: Int = 0, loop: Boolean): Int

    /**
     * 暂停视频播放。
     *
     * [playerIndex] 播放器编号。
     */
    fun pauseAlphaVideo(playerIndex: Int)

    /**
     * 视频开始播放。
     *
     * [playerIndex] 播放器编号。
     */
    fun playAlphaVideo(playerIndex: Int)

    /**
     * 释放所有播放器。
     */
    fun release()

    /**
     * 设置播放器音频焦点模式。
     *
     * [playerIndex] 播放器编号。
     * [gain] 音频焦点模式。
     */
    fun setAlphaVideoAudioFocusGain(playerIndex: Int, gain: Int)

    /**
     * 设置视频缓存的路径。
     *
     * [path] 视频缓存路径。
     */
    fun setAlphaVideoCachePath(path: String?)

    /**
     * 配合 [setAlphaVideoScalingMode] 设置视频过滤参数。
     *
     * [playerIndex] 播放器编号。
     * [duration] 在上方过滤多少距离；在下方过滤多少距离。
     * [setAlphaVideoScalingMode]
     */
    fun setAlphaVideoDuration(playerIndex: Int, duration: Int)

    /**
     * 设置播放器的视图缩放方式。
     *
     * [playerIndex] 播放器编号。
     * [mode] 视图缩放方式。
     */
    fun setAlphaVideoScalingMode(playerIndex: Int, mode: Int)

    /**
     * 设置播放器的视频输出视图。
     *
     * [playerIndex] 播放器编号。
     * [surface] 视频输出视图。传入 null 清空当前视图。
     * [width] 视频宽度。
     * [height] 视频高度。
     */
    fun setAlphaVideoSurface(playerIndex: Int, surface: Surface?, width: Int, height: Int)

    /**
     * 停止播放。
     *
     * [playerIndex] 播放器编号。
     * [clearPath] 是否清空缓存路径。
     */
    fun stopAlphaVideo(playerIndex: Int, clearPath: Boolean)
}
