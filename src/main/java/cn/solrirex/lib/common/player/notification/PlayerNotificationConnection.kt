/*
 * Binds to PlayerNotificationService and forwards per-core notification calls to it. An update or
 * data call made while no service is held is dropped, not queued, and triggers bind instead. After
 * a connection arrives with the expected binder, mOnConnectedListener is registered with
 * playerServiceConnection on the main thread. That listener initializes the notification only if
 * mediaController and onNotificationActionClick are both set by then. mService is shared state: it
 * is set on connect and cleared on disconnect or unbind.
 */
package cn.solrirex.lib.common.player.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import cn.solrirex.lib.common.player.playerServiceConnection
import cn.solrirex.lib.framework.player.notification.SimpleNotificationData
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.globalScope
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.runOnMain

object PlayerNotificationConnection {

    /**
     * Null until onServiceConnected receives a NotificationBinder.
     */
    internal var mService: PlayerNotificationService? = null
    private var mBinding = false

    var mediaController: MediaControllerCompat? = null
    var onNotificationActionClick: ((Int, String) -> Unit)? = null

    /**
     * For example, core 2 gives "PlayerNotificationConnection.core2".
     */
    private fun buildLogTag(core: Int): String {
        return "$TAG.core$core"
    }

    @JvmStatic
    fun removeNotification(core: Int) {
        printLog(Log.INFO, buildLogTag(core), "removeNotification")
        // Unlike the update methods, this does nothing when no service is held and does not bind.
        mService?.removeNotification(core)
    }

    @JvmStatic
    fun updateNotification(core: Int, ongoing: Boolean, forceUpdate: Boolean) {
        printLog(Log.INFO, buildLogTag(core), "updateNotification")
        mService?.updateNotification(core, ongoing, forceUpdate) ?: run {
            printLog(Log.ERROR, TAG, "updateNotification, service is null, bind")
            bind()
        }
    }

    /**
     * @param core coreId
     * @param data notification data
     */
    @JvmStatic
    fun updateNotificationData(
        core: Int,
        data: SimpleNotificationData
    ) {
        printLog(Log.INFO, buildLogTag(core), "updateNotificationData")
        mService?.updateNotificationData(core, data) ?: run {
            printLog(Log.ERROR, TAG, "updateNotificationData, service is null, bind")
            bind()
        }
    }

    fun bind() {
        printLog(
            Log.INFO,
            TAG,
            "bind, mBinding: $mBinding, mService: $mService"
        )
        // BIND_AUTO_CREATE starts the service if it is not running; nothing happens while a
        // service is already held.
        if (mService == null && !mBinding) {
            val intent = Intent(applicationContext, PlayerNotificationService::class.java)
            applicationContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Unbinds only when a service is held, but always posts removal of the connected listener to
     * the main thread.
     */
    fun unbind() {
        if (mService != null) {
            applicationContext.unbindService(mConnection)
            mService = null
        }
        globalScope.runOnMain {
            playerServiceConnection.removeOnConnectedListener(mOnConnectedListener)
        }
    }

    /**
     * Every path returns false; initialization is skipped when the controller or the click
     * callback is still null.
     */
    internal var mOnConnectedListener: () -> Boolean = listener@{
        val controller = mediaController ?: return@listener false
        val onClick = onNotificationActionClick ?: return@listener false
        mService?.initNotification(controller, onClick)
        false
    }

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mBinding = false
            (service as? PlayerNotificationService.NotificationBinder)?.service?.let {
                mService = it
                globalScope.runOnMain {
                    playerServiceConnection.addOnConnectedListener(mOnConnectedListener)
                }
                return
            } ?: run {
                IllegalStateException("PlayerNotificationService connect, but the service ($service) type is error.").logEAndSend(
                    TAG
                )
            }
        }

        // Clearing mService lets the next update call bind again, and removing the listener keeps
        // a later reconnect from adding it twice.
        override fun onServiceDisconnected(name: ComponentName?) {
            mService = null
            mBinding = false
            globalScope.runOnMain {
                playerServiceConnection.removeOnConnectedListener(mOnConnectedListener)
            }
        }
    }

    private const val TAG = "PlayerNotificationConnection"
}
