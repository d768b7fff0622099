/*
 * Function object that passes the captured player index and enable flag to setEnableNotification
 * on the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetEnableNotificationAction(
    private val playerIndex: Int,
    private val enable: Boolean,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setEnableNotification(playerIndex, enable)
    }
}
