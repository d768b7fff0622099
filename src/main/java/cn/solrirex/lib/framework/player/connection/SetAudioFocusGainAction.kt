/*
 * Function object that passes the captured player index and focus gain value to setAudioFocusGain
 * on the IMediaService it is given.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAudioFocusGainAction(
    private val playerIndex: Int,
    private val focusGain: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAudioFocusGain(playerIndex, focusGain)
    }
}
