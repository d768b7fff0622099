/*
 * Function object that passes the captured play id and scaling mode to setAlphaVideoScalingMode on
 * the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAlphaVideoScalingModeAction(
    private val playId: Int,
    private val mode: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAlphaVideoScalingMode(playId, mode)
    }
}
