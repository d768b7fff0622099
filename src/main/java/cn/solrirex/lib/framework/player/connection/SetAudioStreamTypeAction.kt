/*
 * Function object that passes the captured player index and audio stream type to
 * setAudioStreamType on the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAudioStreamTypeAction(
    private val playerIndex: Int,
    private val audioStreamType: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAudioStreamType(playerIndex, audioStreamType)
    }
}
