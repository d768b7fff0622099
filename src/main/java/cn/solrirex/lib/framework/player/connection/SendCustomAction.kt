/*
 * Function object that sends the captured custom action string and optional extras for one player
 * to the IMediaService it is invoked with.
 */
package cn.solrirex.lib.framework.player.connection

import android.os.Bundle
import cn.solrirex.lib.framework.player.IMediaService

private class SendCustomAction(
    private val playerIndex: Int,
    private val action: String,
    private val extrasBuilder: ((Bundle) -> Unit)?,
) : (IMediaService) -> Unit {
    override fun invoke(service: IMediaService) {
        // The extras are rebuilt on every call, so running the action twice gives two separate
        // Bundles; with no builder, the extras are null.
        val extras = extrasBuilder?.let {
            Bundle().apply(it)
        }
        service.sendCustomAction(playerIndex, action, extras)
    }
}
