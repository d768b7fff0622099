/*
 * Function object that passes the captured play id, Surface, width and height, in that order, to
 * setAlphaVideoSurface on the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import android.view.Surface
import cn.solrirex.lib.framework.player.IMediaService

private class SetAlphaVideoSurfaceAction(
    private val playId: Int,
    private val surface: Surface,
    private val width: Int,
    private val height: Int,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAlphaVideoSurface(playId, surface, width, height)
    }
}
