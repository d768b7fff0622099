/*
 * Function object that passes the captured play id and duration to setAlphaVideoDuration on the
 * IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAlphaVideoDurationAction(
    private val playId: Int,
    private val duration: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAlphaVideoDuration(playId, duration)
    }
}
