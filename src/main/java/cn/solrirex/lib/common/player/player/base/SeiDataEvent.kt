/*
 * Handles SEI data: logs through logISample with 0.01f and the fixed SeiDataLog message, then
 * passes the raw bytes to the optional onSeiData callback.
 */
package cn.solrirex.lib.common.player.player.base

import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.utils.logISample

private class SeiDataEvent constructor(
    private val connectionCallback: PlayerConnectionEventCallback,
    private val player: BaseMediaPlayer<*>,
) : (ByteArray) -> Unit {
    override fun invoke(data: ByteArray) {
        connectionCallback.logISample(player.tag, 0.01f, SeiDataLog)
        player.callback.onSeiData?.invoke(data)
    }
}
