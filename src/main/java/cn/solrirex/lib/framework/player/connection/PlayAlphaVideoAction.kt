/*
 * Function object that passes the captured play id to playAlphaVideo on the IMediaService it is
 * invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class PlayAlphaVideoAction(
    private val playId: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.playAlphaVideo(playId)
    }
}
