/*
 * Function object that passes the captured path string to setAlphaVideoCachePath on the
 * IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import cn.solrirex.lib.framework.player.IMediaService

private class SetAlphaVideoCachePathAction(
    private val path: String
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.setAlphaVideoCachePath(path)
    }
}
