/*
 * Adapts BaseAlphaVideoPlayer to an AlphaVideoPlayerCore: each overridden method forwards its
 * arguments, and any return value, to playerCore unchanged. No checks are added here, so index
 * ranges, null paths and null surfaces are handled wherever the core handles them. @JvmOverloads
 * also gives Java callers a constructor that takes only the context.
 */
package cn.solrirex.lib.common.player.service.alphavideo

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Surface
import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.common.player.core.bbp.AlphaVideoPlayerCore
import cn.solrirex.lib.framework.player.IAlphaVideoListener
import cn.solrirex.lib.framework.player.alphavideo.BaseAlphaVideoPlayer
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The context is used only to build the default core, so a caller that passes its own playerCore
 * can share or substitute it.
 */
class AlphaVideoPlayer @JvmOverloads constructor(
    context: Context,
    private val playerCore: AlphaVideoPlayerCore = AlphaVideoPlayerCore(context)
) : BaseAlphaVideoPlayer(), CoroutineScope by MainScope() {

    init {
        printLog(Log.INFO, "AlphaVideo", "init")
    }

    override fun setAlphaVideoListener(listener: IAlphaVideoListener?) {
        // The listener is stored on the core, not in this class, so a later call replaces it and
        // passing null stores null there.
        playerCore.alphaVideoListener = listener
    }

    /**
     * Internal, so only this module can push configuration; the LinkedHashMap hands the entries to
     * the core in their insertion order.
     */
    internal fun updateConfig(config: LinkedHashMap<String, PlayerConfig>) {
        printLog(Log.INFO, "AlphaVideo", "updateConfig")
        playerCore.setPlayerParams(config)
    }

    override fun bindAlphaVideoBitmap(playerIndex: Int, textureIndex: Int, bitmap: Bitmap?) {
        playerCore.bindAlphaVideoBitmap(playerIndex, textureIndex, bitmap)
    }

    override fun getAlphaVideoPosition(playerIndex: Int): Long {
        return playerCore.getAlphaVideoPosition(playerIndex)
    }

    override fun openAlphaVideo(path: String?, playerIndex: Int, loop: Boolean): Int {
        return playerCore.openAlphaVideo(path, playerIndex, loop)
    }

    override fun pauseAlphaVideo(playerIndex: Int) {
        playerCore.pauseAlphaVideo(playerIndex)
    }

    override fun playAlphaVideo(playerIndex: Int) {
        playerCore.playAlphaVideo(playerIndex)
    }

    override fun release() {
        playerCore.release()
    }

    override fun setAlphaVideoAudioFocusGain(playerIndex: Int, gain: Int) {
        playerCore.setAlphaVideoAudioFocusGain(playerIndex, gain)
    }

    override fun setAlphaVideoCachePath(path: String?) {
        playerCore.setAlphaVideoCachePath(path)
    }

    override fun setAlphaVideoDuration(playerIndex: Int, duration: Int) {
        playerCore.setAlphaVideoDuration(playerIndex, duration)
    }

    override fun setAlphaVideoScalingMode(playerIndex: Int, mode: Int) {
        playerCore.setAlphaVideoScalingMode(playerIndex, mode)
    }

    override fun setAlphaVideoSurface(playerIndex: Int, surface: Surface?, width: Int, height: Int) {
        playerCore.setAlphaVideoSurface(playerIndex, surface, width, height)
    }

    override fun stopAlphaVideo(playerIndex: Int, clearSurface: Boolean) {
        playerCore.stopAlphaVideo(playerIndex, clearSurface)
    }
}
