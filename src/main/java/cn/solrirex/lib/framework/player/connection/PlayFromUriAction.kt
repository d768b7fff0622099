/*
 * Function object that asks the IMediaService it is given to play the captured uri through
 * playFromUri, with the captured player and play indices.
 */
package cn.solrirex.lib.framework.player.connection

import android.net.Uri
import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

private class PlayFromUriAction(
    private val playerIndex: Int,
    private val playIndex: Int,
    private val uri: Uri,
    private val builder: ((Bundle) -> Unit)?,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        service.playFromUri(
            playerIndex, playIndex, uri,
            builder?.let {
                Bundle().apply(it)
            }
        )
    }
}
