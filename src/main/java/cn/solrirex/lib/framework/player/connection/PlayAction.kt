/*
 * Function object that calls play on the IMediaService it is given, for the captured player index,
 * with null as the second argument.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class PlayAction(
    private val playerIndex: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.play(playerIndex, null)
    }
}
