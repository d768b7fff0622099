/*
 * Function object that calls rewind on the IMediaService it is invoked with, for the captured
 * player index.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class RewindAction(
    private val playerIndex: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.rewind(playerIndex)
    }
}
