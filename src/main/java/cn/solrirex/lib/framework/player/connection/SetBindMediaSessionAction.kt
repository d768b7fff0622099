/*
 * Function object that passes the captured player index and bind flag to setBindMediaSession on
 * the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetBindMediaSessionAction(
    private val playerIndex: Int,
    private val bind: Boolean,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setBindMediaSession(playerIndex, bind)
    }
}
