/*
 * Binds to PlayerService through its component name. Once the browser connects, it hands this
 * connection's media controller to the shared PlayerNotificationConnection. It also routes
 * notification action clicks to the event callback of the player they belong to.
 */
package cn.solrirex.lib.common.player.player.connection

import android.annotation.SuppressLint
import android.content.ComponentName
import android.util.Log
import cn.solrirex.lib.common.player.notification.PlayerNotificationConnection
import cn.solrirex.lib.common.player.service.PlayerService
import cn.solrirex.lib.framework.player.connection.BasePlayerServiceConnection
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.printLog

/**
 * 播放器服务连接
 *
 */
class PlayerServiceConnection : BasePlayerServiceConnection(
    componentName = ComponentName(applicationContext, PlayerService::class.java)
) {

    override val tag = "PlayerServiceConnection"

    @SuppressLint("UnsafeOptInUsageError")
    override fun onBrowserConnected() {
        PlayerNotificationConnection.apply {
            mediaController = this@PlayerServiceConnection.mediaController
            // The lookup is by player index, so a click for an index with no event entry or no
            // callback does nothing.
            onNotificationActionClick = { playerIndex, actionType ->
                eventArray[playerIndex]?.onNotificationActionClick?.invoke(actionType)
            }
        }
    }

    init {
        printLog(Log.INFO, tag, "init")
    }
}
