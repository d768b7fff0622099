/*
 * Function object that seeks the captured player to the captured position by calling seekTo on the
 * IMediaService it is given.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SeekToAction(
    private val playerIndex: Int,
    private val position: Long,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.seekTo(playerIndex, position)
    }
}
