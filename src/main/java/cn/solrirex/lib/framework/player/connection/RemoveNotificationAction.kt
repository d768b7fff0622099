/*
 * Function object that calls removeNotification on the IMediaService it is invoked with, for the
 * captured player index.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class RemoveNotificationAction(
    private val playerIndex: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.removeNotification(playerIndex)
    }
}
