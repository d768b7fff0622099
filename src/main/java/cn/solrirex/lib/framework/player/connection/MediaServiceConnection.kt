/*
 * Handles binding callbacks for a BasePlayerServiceConnection. On connect it switches to the main
 * dispatcher, wraps the binder as IMediaService, links a death recipient, installs listeners,
 * marks the connection connected, notifies listeners and replays queued actions. Binding death,
 * null binding and disconnection each unbind the connection.
 */
package cn.solrirex.lib.framework.player.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.collection.valueIterator
import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Class to manage the service connection with the [PlayerService].
 *
 * @param connection The connection to connect to the service.
 */
internal class MediaServiceConnection(private val connection: BasePlayerServiceConnection) :
  ServiceConnection {

  /**
   * Lazy created [IBinder.DeathRecipient] for bind died case.
   */
  private val deathRecipient: IBinder.DeathRecipient by lazy {
    // When the binder dies this only logs and unlinks itself from the current media service; it
    // does not unbind the connection.
    IBinder.DeathRecipient {
      printLog(4, connection.tag, "service bind died")
      connection.mediaService?.asBinder()?.unlinkToDeath(deathRecipient, 0)
    }
  }

  /**
   * Called when the [PlayerService] disconnected by some reason.
   */
  override fun onBindingDied(name: ComponentName?) {
    printLog(4, connection.tag, "onBindingDied")
    connection.unbind()
  }

  override fun onNullBinding(name: ComponentName?) {
    printLog(4, connection.tag, "onNullBinding")
    connection.unbind()
  }

  /**
   * Called when you've successfully bound.
   *
   * onServiceConnected will be called when the Binder interface on the service is given to the client.
   */
  override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    printLog(4, connection.tag, "onServiceConnected, name: ${name?.toShortString()}")
    connection.launch(Dispatchers.Main) {
      // Cleared before any check, so the connecting flag is reset even when the binder is null and
      // the launch returns early.
      connection.serviceConnecting = false
      if (service == null) return@launch
      // A dead binder is only reported and followed by a 100 ms pause; setup still goes on
      // afterwards.
      if (!service.isBinderAlive) {
        IllegalStateException("The PlayerService binder is not alive!").logEAndSend(connection.tag)
        delay(100)
      }
      val mediaService = IMediaService.Stub.asInterface(service)
      if (!mediaService.asBinder().isBinderAlive) {
        IllegalStateException("The IMediaService binder is not alive!").logEAndSend(connection.tag)
        delay(100)
      }
      // If linking or setting listeners throws IllegalStateException, the connection is unbound
      // and bound again; any exception is logged and queued actions are not run.
      try {
        service.linkToDeath(deathRecipient, 0)
        // Both listeners look up a player index in the connection's callback arrays at event time,
        // returning null for an index with nothing registered.
        mediaService.setMediaListener(
          PlayerServiceMediaListener(connection) { index ->
            connection.eventArray[index] ?: return@PlayerServiceMediaListener null
          }
        )
        mediaService.setAlphaVideoListener(
          PlayerServiceAlphaVideoListener(connection) { index ->
            connection.alphaVideoCallbacks[index] ?: return@PlayerServiceAlphaVideoListener null
          }
        )
        // mediaService and connected are set only after both listeners are installed.
        connection.mediaService = mediaService
        connection.connected = true
      } catch (e: Exception) {
        if (e is IllegalStateException) {
          connection.unbind()
          connection.bindService()
        }
        e.logEAndSend(connection.tag)
        return@launch
      }
      connection.notifyOnConnectedListeners()

      val service = connection.mediaService ?: return@launch
      // Replays the queued per-index actions first, then the actions queued without an index.
      connection.suspendActionArray.valueIterator().forEach { mutableList ->
        connection.executeSuspendActions(service, mutableList)
      }
      connection.executeSuspendActions(service, connection.suspendNoIndexActions)
    }// end of launch
  }

  override fun onServiceDisconnected(name: ComponentName?) {
    printLog(4, connection.tag, "onServiceDisconnected, name: ${name?.toShortString()}")
    connection.unbind()
  }
}
