/*
 * Reacts to the media controller session being destroyed by logging it and reporting a failed
 * connection to the connection's browser callback.
 */
package cn.solrirex.lib.framework.player.connection

import android.support.v4.media.session.MediaControllerCompat
import cn.solrirex.lib.utils.printLog

internal class ControllerSessionCallback(private val connection: BasePlayerServiceConnection) :
    MediaControllerCompat.Callback() {

    override fun onSessionDestroyed() {
        printLog(4, connection.tag, "onSessionDestroyed")
        connection.browserCallback.onConnectionFailed()
    }
}
