/*
 * Function object that passes the captured play id and audio focus gain value to
 * setAlphaVideoAudioFocusGain on the IMediaService it is given.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAlphaVideoAudioFocusGainAction(
    private val playId: Int,
    private val audioFocusGain: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAlphaVideoAudioFocusGain(playId, audioFocusGain)
    }
}
