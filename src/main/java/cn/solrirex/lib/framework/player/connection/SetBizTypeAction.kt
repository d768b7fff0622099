/*
 * Function object that passes the captured player index and bizType value to setBizType on the
 * IMediaService it is given.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetBizTypeAction(
    private val playerIndex: Int,
    private val bizType: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setBizType(playerIndex, bizType)
    }
}
