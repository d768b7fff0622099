/*
 * Function object that passes the captured player index and retry count to setRetryCount on the
 * IMediaService it is given.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetRetryCountAction(
    private val playerIndex: Int,
    private val count: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setRetryCount(playerIndex, count)
    }
}
