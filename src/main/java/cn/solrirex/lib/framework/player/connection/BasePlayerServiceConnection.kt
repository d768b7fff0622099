/*
 * Keeps a client link to a media playback service over two channels: a MediaBrowserCompat session
 * and a bound AIDL IMediaService. Every playback or alpha video call goes through runOrSuspend. It
 * runs the call on the live service, or queues it by player index and starts reconnecting. The
 * browser connects first, and its onConnected binds the AIDL service; onServiceConnected then
 * installs the event listeners, replays the queued calls and notifies the connected listeners. The
 * four connect/connecting flags stop duplicate bind or connect requests, and a disconnect clears
 * per-player bookkeeping and the queued calls.
 */
package cn.solrirex.lib.framework.player.connection

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.IBinder
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import android.view.Surface
import androidx.collection.SparseArrayCompat
import androidx.collection.forEach
import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.framework.player.data.AlphaVideoServiceCallback
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.framework.player.toVideoScaleModeStr
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.CollectionKt.createSmallestValue
import cn.solrirex.lib.utils.logE
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.runOnMain
import cn.solrirex.lib.utils.toAudioFocusString
import cn.solrirex.lib.utils.toAudioStreamTypeString

/**
 * Subclasses get onBrowserConnected as a hook and share the per-player tables (eventArray,
 * playerIndexSet, indexFromArray, playerTypeArray) with BasePlayerConnection. The componentName
 * given here is both the browser's target and the explicit component of the AIDL bind intent.
 */
abstract class BasePlayerServiceConnection(private val componentName: ComponentName) : BasePlayerConnection() {

    /**
     * Set to true only in onServiceConnected and back to false only at the end of unbind, so it
     * tracks the AIDL binding and not the browser session.
     */
    var isConnected = false

    /**
     * Set after onBrowserConnected returns and cleared on failure or suspension; suspendAndRecover
     * uses it to choose between reconnecting the browser and rebinding the AIDL service directly.
     */
    protected var isBrowserConnected = false

    /**
     * Set when a bind or browser connect is issued and cleared when its callback arrives, so
     * repeated calls made while a connection is pending issue no second bindService or connect.
     */
    private var isConnecting = false
    private var isBrowserConnecting = false
    /**
     * Non-null only while bound; unbind resets it to null, after which runOrSuspend queues calls
     * instead of running them.
     */
    internal var mediaService: IMediaService? = null
    /**
     * Counts consecutive browser connect failures; it returns to 0 on a successful connect or
     * after the third failure is reported.
     */
    private var retriedCount = 0

    private val browserCallback: MediaBrowserConnectionCallback = MediaBrowserConnectionCallback(applicationContext)

    /**
     * Built once with browserCallback, so every connect and disconnect in this class goes through
     * the same browser and callback instance.
     */
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(applicationContext, componentName, browserCallback, null)

    var mediaController: MediaControllerCompat? = null

    /**
     * Keyed by playId, not by player index; the alpha video listener installed on connect looks
     * callbacks up here each time an event arrives.
     */
    internal var alphaVideoCallbacks = SparseArrayCompat<AlphaVideoServiceCallback>()

    /**
     * Queued calls keyed by player index, each list in the order the calls were made; detach
     * removes an index's list so its pending calls never run.
     */
    protected val suspendActionArray: SparseArrayCompat<MutableList<SuspendAction>> by lazy {
        SparseArrayCompat<MutableList<SuspendAction>>()
    }
    /**
     * Queued calls made with a negative index (release_all, remove_notification,
     * update_common_config); they are replayed after all indexed lists.
     */
    protected val suspendNoIndexActions: MutableList<SuspendAction> by lazy { ArrayList<SuspendAction>() }

    /**
     * A listener that returns true is removed after it runs once, and one that returns false stays
     * for later connections.
     */
    private val onConnectedListeners = ArrayList<() -> Boolean>()
    private val onDisconnectedListeners = ArrayList<() -> Unit>()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Wraps the raw binder returned by the bind into the IMediaService proxy.
            val connectedService = IMediaService.Stub.asInterface(service)
            // Both listeners are set before the service is used, so service events reach the
            // callbacks registered per player index and play id.
            connectedService.setMediaListener(
                PlayerServiceMediaListener(this@BasePlayerServiceConnection) { index -> eventArray[index] }
            )
            connectedService.setAlphaVideoListener(
                PlayerServiceAlphaVideoListener(this@BasePlayerServiceConnection) { index -> alphaVideoCallbacks[index] }
            )
            // mediaService and isConnected are set before the replay below, so a replayed call
            // that re-enters runOrSuspend runs at once instead of queuing again.
            mediaService = connectedService
            isConnecting = false
            isConnected = true
            // SparseArrayCompat iterates in ascending key order, so queued calls replay index by
            // index (for example 0, 1, then the alpha video key 100), each list in arrival order.
            suspendActionArray.forEach { _, actions ->
                executeSuspendActions(connectedService, actions)
            }
            executeSuspendActions(connectedService, suspendNoIndexActions)
            // Listeners are notified only after every queued call has been sent, so they see the
            // service in the state those calls produce.
            notifyOnConnectedListeners()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // A lost service is handled as a full unbind, which clears queued calls and player
            // bookkeeping through onDisconnect.
            unbind()
        }
    }

    /**
     * 返回 `true` 如果操作已运行，否则操作将被挂起并返回 `false`。
     */
    private fun runOrSuspend(playerIndex: Int,
                             actionName: String,
                             action: (IMediaService) -> Unit): Boolean {
        val service = mediaService
        return if (service != null) {
            // A proxy whose binder has died is treated like a missing service: the call is queued
            // and reconnection begins.
            if (!service.asBinder().isBinderAlive) {
                printLog(Log.WARN, tag, "mService is not alive, bindService")
                suspendAndRecover(playerIndex, actionName, action)
                return false
            }
            // A DeadObjectException drops the binding and queues the call for replay. Any other
            // exception is only logged, and that call is not retried.
            val success = try {
                action(service)
                true
            } catch (throwable: Exception) {
                throwable.logEAndSend(tag)
                if (throwable is DeadObjectException) {
                    unbind()
                    suspendAndRecover(playerIndex, actionName, action)
                }
                false
            }
            success
        } else {
            printLog(Log.WARN, tag, "mService is null, bindService")
            suspendAndRecover(playerIndex, actionName, action)
            false
        }
    }

    private fun clearSuspendActions() {
        suspendActionArray.clear()
        suspendNoIndexActions.clear()
    }

    /**
     * Returns early while a connect is pending, so a failure is not counted twice for the same
     * attempt. The first failure raises the count to 1 and reconnects, the second to 2 and
     * reconnects again, and the third reaches 3, reports onConnectFailed to every player callback
     * and resets the count.
     */
    private fun retryConnectBrowser() {
        if (isBrowserConnecting) {
            return
        }
        printLog(Log.INFO, tag, "retryConnectBrowser, retried count: $retriedCount")
        retriedCount++
        if (retriedCount == 3) {
            printLog(Log.ERROR, tag, "Retried count reach to max, connect failed!")
            eventArray.forEach { _, callback ->
                callback.onConnectFailed?.invoke()
            }
            retriedCount = 0
            return
        }
        // 尝试重新连接
        connectBrowser()
    }

    /**
     * Called on the browser's connected path after mediaController has been assigned but before
     * isBrowserConnected becomes true.
     */
    open fun onBrowserConnected() {}

    private inner class MediaBrowserConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {

        /**
         * Runs after the browser session is established; it also starts the AIDL bind, because
         * suspendAndRecover reaches bindService only through this path when the browser was down.
         */
        override fun onConnected() {
            super.onConnected()
            printLog(Log.INFO, tag, "MediaBrowserCompat.ConnectionCallback, onConnected")
            isBrowserConnecting = false
            // A successful connect resets the failure count, so the next round of failures starts
            // from zero.
            retriedCount = 0
            if (!isConnected) {
                bindService()
            }
            // If the browser reports no connection despite this callback, the connected path stops
            // here and onDisconnect runs.
            if (!mediaBrowser.isConnected) {
                onDisconnect()
                return
            }
            // The controller is built from the session token of this browser connection. Its
            // onSessionDestroyed triggers onDisconnect, so a destroyed session clears player state
            // as a service loss does.
            val mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken)
            mediaController.registerCallback(object : MediaControllerCompat.Callback() {
                override fun onSessionDestroyed() {
                    onDisconnect()
                }
            })
            this@BasePlayerServiceConnection.mediaController = mediaController
            onBrowserConnected()
            isBrowserConnected = true
        }

        /**
         * isBrowserConnecting is cleared before retryConnectBrowser, whose early return would
         * otherwise skip both the count and the reconnect.
         */
        override fun onConnectionFailed() {
            super.onConnectionFailed()
            printLog(Log.INFO, tag, "MediaBrowserCompat.ConnectionCallback, onConnectionFailed")
            isBrowserConnecting = false
            isBrowserConnected = false
            retryConnectBrowser()
            if (!isBrowserConnected) return
            onDisconnect()
        }

        override fun onConnectionSuspended() {
            super.onConnectionSuspended()
            printLog(Log.INFO, tag, "MediaBrowserCompat.ConnectionCallback, onConnectionSuspended")
            // Only a session that had fully connected is reported; suspension is forwarded to each
            // player's onConnectionSuspend before the browser is disconnected.
            if (!isBrowserConnected) return
            eventArray.forEach { _, callback ->
                callback.onConnectionSuspend?.invoke()
            }
            mediaBrowser.disconnect()
            // With the flag cleared, the next suspended call goes through connectBrowser instead
            // of bindService.
            isBrowserConnected = false
        }

    }

    /**
     * Queues the call first so it is in place when onServiceConnected replays the queues. Recovery
     * then goes through the browser if it is down, or straight to the AIDL bind if only the
     * binding is missing.
     */
    private fun suspendAndRecover(playerIndex: Int,
                                  actionName: String,
                                  action: (IMediaService) -> Unit) {
        queueSuspendAction(playerIndex, actionName, action)
        // Restore
        if (!isBrowserConnected) {
            connectBrowser()
        } else {
            bindService()
        }
    }

    private fun queueSuspendAction(playerIndex: Int,
                                   actionName: String,
                                   action: (IMediaService) -> Unit) {
        printLog(Log.INFO, tag(playerIndex), "Suspend action: $actionName")
        // The queues are changed inside runOnMain, the same wrapper used by onDisconnect and the
        // listener lists.
        runOnMain {
            val suspendAction = SuspendAction(playerIndex, actionName, action)
            // Any negative index, such as -1, queues into suspendNoIndexActions, while zero and
            // above, including 100, queue into suspendActionArray.
            if (playerIndex < 0) {
                suspendNoIndexActions += suspendAction
            } else {
                // The list for an index is created on first use; for example, two calls on index 2
                // while disconnected give the list [first, second] under key 2.
                val actions = suspendActionArray.get(playerIndex)
                    ?: ArrayList<SuspendAction>().also { suspendActionArray.put(playerIndex, it) }
                actions += suspendAction
            }
        }
    }

    /**
     * The duplicate check compares lambda references, so only the same function instance is
     * rejected; the add itself is deferred through runOnMain.
     */
    fun addOnConnectedListener(callback: () -> Boolean) {
        if (callback in onConnectedListeners) {
            printLog(Log.INFO, tag, "onConnected has added, return.")
            return
        }
        runOnMain {
            onConnectedListeners += callback
        }
    }

    fun addOnDisconnectedListener(callback: () -> Unit) {
        if (callback in onDisconnectedListeners) return
        onDisconnectedListeners += callback
    }

    /**
     * The alpha video calls in this class all pass index 100, so their queued calls share one key
     * in suspendActionArray.
     */
    fun bindAlphaVideoBitmap(playId: Int, index: Int, bitmap: Bitmap) {
        runOrSuspend(100, "bind_alpha_video_bitmap") { it.bindAlphaVideoBitmap(playId, index, bitmap) }
    }

    /**
     * Bind to the media browser service if not connected.
     */
    @SuppressLint("WrongConstant")
    @Synchronized
    fun bindService() {
        printLog(Log.INFO, tag, "bindService, service is connecting: $isConnecting")
        // Issues a bind only when neither bound nor binding; calls made while a bind is pending
        // are ignored until unbind resets isConnecting.
        if (!isConnected && !isConnecting) {
            isConnecting = true
            // The explicit package, component and action pick the service's AIDL endpoint, and
            // BIND_AUTO_CREATE makes Android create the service if it is not running.
            applicationContext.bindService(
                Intent().apply {
                    `package` = applicationContext.packageName
                    component = componentName
                    action = "com.solrirex.intent.action.AIDL"
                }, serviceConnection, Context.BIND_AUTO_CREATE
            )
        }
    }

    @Synchronized
    fun connectBrowser() {
        printLog(Log.INFO, tag, "connectService, isConnecting: $isBrowserConnecting, isBrowserConnected: $isBrowserConnected")
        // mediaBrowser.connect() reports back through browserCallback. If connect throws, the flag
        // is reset and the browser disconnected before the failure counts toward the retry limit.
        if (!isBrowserConnecting && !isBrowserConnected) {
            try {
                isBrowserConnecting = true
                mediaBrowser.connect()
            } catch (e: Exception) {
                e.logE(tag)
                isBrowserConnecting = false
                mediaBrowser.disconnect()
                retryConnectBrowser()
            }
        }
    }

    fun createPlayer(playerType: String,
                     indexKey: String,
                     callback: PlayerConnectionEventCallback): Int {
        // The index is the value createSmallestValue returns for playerIndexSet, reserved in the
        // set at once so a second createPlayer cannot receive it.
        val playerIndex = createSmallestValue(playerIndexSet).also {
            playerIndexSet += it
        }
        // The key, type and event callback are recorded before the create call is issued, so
        // service events for this index can already be routed through eventArray.
        indexFromArray.put(playerIndex, indexKey)
        playerTypeArray.put(playerIndex, playerType)
        eventArray.put(playerIndex, callback)
        printLog(Log.INFO, tag(playerIndex), "createPlayer")
        // The index is returned even when the create call is only queued; later calls with it
        // queue behind create_player in the same list.
        runOrSuspend(playerIndex, "create_player") { it.createPlayer(playerIndex, playerType, indexKey) }
        return playerIndex
    }

    override fun detach(playerIndex: Int) {
        super.detach(playerIndex)
        // Drops this index's queued calls along with the state cleared by the base detach.
        suspendActionArray.remove(playerIndex)
    }

    /**
     * Each queued call runs in its own try, so one failing call is logged and skipped without
     * blocking the rest. The list is cleared only after all have been attempted, which also
     * discards the failed ones.
     */
    protected fun executeSuspendActions(service: IMediaService, actions: MutableList<SuspendAction>) {
        if (actions.isEmpty()) return
        printLog(Log.INFO, tag, "executeSuspendActions, actions size: ${actions.size}")
        val itr = actions.listIterator()
        while (itr.hasNext()) {
            try {
                val suspendAction = itr.next()
                printLog(Log.INFO, tag(suspendAction.playerIndex), "Execute suspend action: ${suspendAction.actionName}")
                suspendAction.action(service)
            } catch (e: Exception) {
                e.logE(tag)
                continue
            }
        }
        actions.clear()
    }

    fun fastForward(playerIndex: Int) {
        printLog(Log.INFO, tag(playerIndex), "fastForward")
        runOrSuspend(playerIndex, "fast_forward") { it.fastForward(playerIndex) }
    }

    fun getAlphaVideoPosition(playId: Int, callback: (Long) -> Unit) {
        printLog(Log.INFO, tag, "getAlphaVideoPosition, playId: $playId")
        // The position is delivered through runOnMain, whether the call runs now or later from the
        // replay in onServiceConnected.
        runOrSuspend(100, "get_alpha_video_position") { service ->
            val position = service.getAlphaVideoPosition(playId)
            runOnMain { callback(position) }
        }
    }

    fun ignoreFocusLoss(playerIndex: Int, ignore: Boolean) {
        printLog(Log.INFO, tag(playerIndex), "ignoreFocusLoss, ignore: $ignore")
        runOrSuspend(playerIndex, "ignore_focus_loss") { it.ignoreFocusLoss(playerIndex, ignore) }
    }

    fun mute(playerIndex: Int, mute: Boolean) {
        printLog(Log.INFO, tag(playerIndex), "mute, mute: $mute")
        runOrSuspend(playerIndex, "mute") { it.mute(playerIndex, mute) }
    }

    @Synchronized
    protected fun notifyOnConnectedListeners() {
        printLog(Log.INFO, tag, "notifyOnConnectedListeners, size of onConnectedListeners: ${onConnectedListeners.size}")
        try {
            // Listeners to remove are collected first and removed after the loop, so the list is
            // not modified while it is being iterated.
            val actionsToRemove = ArrayList<() -> Boolean>()
            for (callback in onConnectedListeners) {
                try {
                    // A listener that returns true is removed, and one that throws is logged and
                    // kept.
                    if (callback()) {
                        actionsToRemove += callback
                    }
                } catch (e: Throwable) {
                    e.logEAndSend(tag)
                }
            }
            for (action in actionsToRemove) {
                onConnectedListeners -= action
            }
        } catch (e: Throwable) {
            e.logEAndSend(tag)
        }
    }

    protected fun onDisconnect() {
        printLog(Log.INFO, tag, "onDisconnect")
        // Returns early when no AIDL binding was up, which is why unbind calls this before
        // clearing isConnected.
        if (!isConnected) return
        // The cleanup runs through runOnMain; eventArray and alphaVideoCallbacks are left as they
        // are, and only the index, type and queued-call state is cleared.
        runOnMain {
            indexFromArray.clear()
            playerIndexSet.clear()
            playerTypeArray.clear()
            clearSuspendActions()
            for (listener in onDisconnectedListeners) {
                listener()
            }
        }
    }

    fun openAlphaVideo(uri: Uri, autoPlay: Boolean, playId: Int = 0, callback: (Int) -> Unit) {
        printLog(Log.INFO, tag, "openAlphaVideo, uri: $uri, playId: $playId, playWhenReady: $autoPlay")
        // The call, including delivery to callback, is built and run by OpenAlphaVideoCall, which
        // receives this connection as well as the service.
        runOrSuspend(100, "open_alpha_video") { service ->
            OpenAlphaVideoCall(uri, playId, autoPlay, this, callback)(service)
        }
    }

    fun pause(playerIndex: Int, byUser: Boolean) {
        printLog(Log.INFO, tag(playerIndex), "pause")
        runOrSuspend(playerIndex, "pause") { it.pause(playerIndex, byUser) }
    }

    fun pauseAlphaVideo(playId: Int) {
        printLog(Log.INFO, tag, "pauseAlphaVideo, playId: $playId")
        runOrSuspend(100, "pause_alpha_video") { it.pauseAlphaVideo(playId) }
    }

    fun play(playerIndex: Int) {
        printLog(Log.INFO, tag(playerIndex), "play")
        runOrSuspend(playerIndex, "play") { it.play(playerIndex, null) }
    }

    fun playAlphaVideo(playId: Int) {
        printLog(Log.INFO, tag, "playAlphaVideo, playId: $playId")
        runOrSuspend(100, "play_alpha_video") { it.playAlphaVideo(playId) }
    }

    @JvmOverloads
    fun playFromUri(playerIndex: Int,
                    index: Int,
                    uri: Uri?,
                    callback: ((Bundle) -> Unit)? = null): Boolean {
        printLog(Log.INFO, tag(playerIndex), "playFromUri, uri: $uri")
        // The Bundle is filled by the caller's callback, or stays empty when none is given; the
        // result tells whether the call ran now rather than being queued.
        return runOrSuspend(playerIndex, "play_from_uri") {
            it.playFromUri(playerIndex, index, uri, Bundle().apply { callback?.invoke(this) })
        }
    }

    @JvmOverloads
    fun prepareFromUri(playerIndex: Int,
                       index: Int,
                       uri: Uri?,
                       callback: ((Bundle) -> Unit)? = null) {
        printLog(Log.INFO, tag(playerIndex), "prepareFromUri, uri: $uri")
        runOrSuspend(playerIndex, "prepare_from_uri") {
            it.prepareFromUri(playerIndex, index, uri, Bundle().apply { callback?.invoke(this) })
        }
    }

    fun release(playerIndex: Int) {
        printLog(Log.INFO, tag(playerIndex), "release")
        // Detaching first drops any queued calls for this index, so a player released while
        // disconnected keeps only the release call in its queue.
        detach(playerIndex)
        runOrSuspend(playerIndex, "release") { it.release(playerIndex) }
    }

    @SuppressLint("NewApi")
    fun releaseAll() {
        printLog(Log.INFO, tag, "releaseAll")
        // The queues and both listener lists are cleared first, so no earlier queued call or
        // connect listener runs after a release of everything.
        clearSuspendActions()
        onConnectedListeners.clear()
        onDisconnectedListeners.clear()
        // 释放全部播放器
        runOrSuspend(-1, "release_all") { service ->
            playerIndexSet.forEach {
                service.release(it)
            }
        }
        // When the call ran directly, the lambda above iterated playerIndexSet before these
        // clears.
        playerIndexSet.clear()
        indexFromArray.clear()
        playerTypeArray.clear()
    }

    fun removeAlphaVideoCallback(playId: Int) {
        printLog(Log.INFO, tag, "removeAlphaVideoCallback, playId: $playId")
        // Only the local entry is removed; no call is sent to the service.
        alphaVideoCallbacks.remove(playId)
    }

    fun removeNotification(playerIndex: Int) {
        printLog(Log.INFO, tag, "removeNotification")
        // Queued as a no-index call (-1) even though playerIndex is passed on to the service.
        runOrSuspend(-1, "remove_notification") { it.removeNotification(playerIndex) }
    }

    fun removeOnConnectedListener(callback: () -> Boolean) {
        runOnMain {
            onConnectedListeners -= callback
        }
    }

    fun removeOnDisconnectedListener(callback: () -> Unit) {
        onDisconnectedListeners -= callback
    }

    fun rewind(playerIndex: Int) {
        printLog(Log.INFO, tag(playerIndex), "rewind")
        runOrSuspend(playerIndex, "rewind") { it.rewind(playerIndex) }
    }

    fun seekTo(playerIndex: Int, position: Long): Boolean {
        printLog(Log.INFO, tag(playerIndex), "seekTo, position: $position")
        return runOrSuspend(playerIndex, "seek_to") { it.seekTo(playerIndex, position) }
    }

    @JvmOverloads
    fun sendCustomAction(playerIndex: Int, action: String, callback: ((Bundle) -> Unit)? = null) {
        printLog(Log.INFO, tag(playerIndex), "sendCustomAction: $action")
        // The custom action string is also used as the queued call's name, so logs show it
        // directly.
        runOrSuspend(playerIndex, action) {
            it.sendCustomAction(playerIndex, action, Bundle().apply { callback?.invoke(this) })
        }
    }

    fun setAlphaVideoAudioFocusGain(playId: Int, focusGain: Int) {
        printLog(Log.INFO, tag, "setAlphaVideoAudioFocusGain")
        runOrSuspend(100, "set_alpha_video_audio_focus_gain") { it.setAlphaVideoAudioFocusGain(playId, focusGain) }
    }

    fun setAlphaVideoCachePath(cachePath: String) {
        printLog(Log.INFO, tag, "setAlphaVideoCachePath")
        runOrSuspend(100, "set_alpha_video_cache_path") { it.setAlphaVideoCachePath(cachePath) }
    }

    fun setAlphaVideoCallback(playId: Int, callback: AlphaVideoServiceCallback) {
        printLog(Log.INFO, tag, "setAlphaVideoCallback, playId: $playId")
        // Stored locally only; the alpha video listener installed on connect reads this array, so
        // a callback set before or after connecting is used.
        alphaVideoCallbacks.put(playId, callback)
    }

    fun setAlphaVideoDuration(playId: Int, duration: Int) {
        printLog(Log.INFO, tag, "setAlphaVideoDuration, playId: $playId")
        runOrSuspend(100, "set_alpha_video_duration") { it.setAlphaVideoDuration(playId, duration) }
    }

    fun setAlphaVideoSurface(playId: Int, surface: Surface?, width: Int, height: Int) {
        printLog(Log.INFO, tag, "setAlphaVideoSurface, playId: $playId")
        runOrSuspend(100, "set_alpha_video_surface") { it.setAlphaVideoSurface(playId, surface, width, height) }
    }

    fun setAlphaVideoScalingMode(playId: Int, scalingMode: Int) {
        printLog(Log.INFO, tag, "setAlphaVideoScalingMode, playId: $playId, mode: ${scalingMode.toVideoScaleModeStr()}")
        runOrSuspend(100, "set_alpha_video_scaling_mode") { it.setAlphaVideoScalingMode(playId, scalingMode) }
    }

    fun setAudioFocusGain(playerIndex: Int, focusGain: Int) {
        printLog(Log.INFO, tag(playerIndex), "setAudioFocusGain, focusGain: ${focusGain.toAudioFocusString()}")
        runOrSuspend(playerIndex, "set_audio_focus_gain") { it.setAudioFocusGain(playerIndex, focusGain) }
    }

    fun setAudioStreamType(playerIndex: Int, audioStreamType: Int) {
        printLog(Log.INFO, tag(playerIndex), "setAudioStreamType, audioStreamType: ${audioStreamType.toAudioStreamTypeString()}")
        runOrSuspend(playerIndex, "set_audio_stream_type") { it.setAudioStreamType(playerIndex, audioStreamType) }
    }

    fun setBindMediaSession(playerIndex: Int, bindMediaSession: Boolean) {
        printLog(Log.INFO, tag, "setBindMediaSession: $bindMediaSession")
        runOrSuspend(playerIndex, "set_bind_media_session") { it.setBindMediaSession(playerIndex, bindMediaSession) }
    }

    fun setBizType(playerIndex: Int, bizType: Int) {
        printLog(Log.INFO, tag, "setBizType, bizType: $bizType")
        runOrSuspend(playerIndex, "set_biz_type") { it.setBizType(playerIndex, bizType) }
    }

    fun setEnableNotification(playerIndex: Int, enabled: Boolean) {
        printLog(Log.INFO, tag, "setEnableNotification: $enabled")
        runOrSuspend(playerIndex, "set_enable_notification") { it.setEnableNotification(playerIndex, enabled) }
    }

    fun setEnableVideoCache(playerIndex: Int, enabled: Boolean) {
        printLog(Log.INFO, tag, "setEnableVideoCache: $enabled")
        runOrSuspend(playerIndex, "set_enable_video_cache") { it.setEnableVideoCache(playerIndex, enabled) }
    }

    fun setRetryCount(playerIndex: Int, retryCount: Int) {
        printLog(Log.INFO, tag, "setRetryCount: $retryCount")
        runOrSuspend(playerIndex, "set_retry_count") { it.setRetryCount(playerIndex, retryCount) }
    }

    fun setSpeed(playerIndex: Int, speed: Float) {
        printLog(Log.INFO, tag(playerIndex), "setSpeed: $speed")
        runOrSuspend(playerIndex, "set_speed") { it.setSpeed(playerIndex, speed) }
    }

    fun setVideoScalingMode(playerIndex: Int, scalingMode: Int) {
        printLog(Log.INFO, tag(playerIndex), "setVideoScalingMode, mode: ${scalingMode.toVideoScaleModeStr()}")
        runOrSuspend(playerIndex, "set_video_scaling_mode") { it.setVideoScalingMode(playerIndex, scalingMode) }
    }

    fun setVideoSurface(playerIndex: Int, surface: Surface?, width: Int, height: Int) {
        printLog(Log.INFO, tag(playerIndex), "setVideoSurface, surface: $surface, width: $width, height: $height")
        runOrSuspend(playerIndex, "set_video_surface") { it.setSurface(playerIndex, surface, width, height) }
    }

    fun setVolume(playerIndex: Int, volume: Float) {
        printLog(Log.INFO, tag(playerIndex), "setVolume, volume: $volume")
        runOrSuspend(playerIndex, "set_volume") { it.setVolume(playerIndex, volume) }
    }

    /**
     * stop media
     */
    @JvmOverloads
    fun stop(playerIndex: Int, useless: Boolean = false, cancelTimer: Boolean = false) {
        printLog(Log.INFO, tag(playerIndex), "stop, doNotCallback: $useless")
        runOrSuspend(playerIndex, "stop") { it.stop(playerIndex, useless, cancelTimer) }
    }

    fun stopAlphaVideo(playId: Int, releaseSurface: Boolean) {
        printLog(Log.INFO, tag, "stopAlphaVideo, playId: $playId")
        runOrSuspend(100, "stop_alpha_video") { it.stopAlphaVideo(playId, releaseSurface) }
    }

    fun transitionCore(playerIndex: Int, transitionType: Int, action: String, bundle: Bundle?) {
        printLog(Log.INFO, tag(playerIndex), "transitionCore, targetIndex: $transitionType")
        runOrSuspend(playerIndex, "transition_core") { it.transitionCore(playerIndex, transitionType, action, bundle) }
    }

    /**
     * Unbind to the media browser service if connected.
     */
    @Synchronized
    fun unbind() {
        printLog(Log.INFO, tag, "unbind, is service connected: $isConnected")
        // Cleared even when not bound, so a bind that never completed does not block the next
        // bindService.
        isConnecting = false
        if (!isConnected) return
        // Runs while isConnected is still true; onDisconnect returns early once that flag is
        // false.
        onDisconnect()
        try {
            applicationContext.unbindService(serviceConnection)
        } catch (e: Exception) {
            e.logEAndSend(tag)
        }
        // 重置状态
        mediaService = null
        isConnected = false
    }

    fun updateCommonConfig(action: (Bundle) -> Unit) {
        printLog(Log.INFO, tag, "updateCommonConfig")
        // Global settings use index -1 and so replay after all per-player queues.
        runOrSuspend(-1, "update_common_config") { it.updateCommonConfig(Bundle().apply { action(this) }) }
    }

    fun updateConfig(playerIndex: Int, action: (Bundle) -> Unit) {
        printLog(Log.INFO, tag(playerIndex), "updateConfig")
        runOrSuspend(playerIndex, "update_config") { it.updateConfig(playerIndex, Bundle().apply { action(this) }) }
    }

    fun updateNotificationData(playerIndex: Int, dataId: Boolean, action: (Bundle) -> Unit) {
        printLog(Log.INFO, tag(playerIndex), "updateNotificationData")
        runOrSuspend(playerIndex, "update_notification_data") {
            it.updateNotificationData(playerIndex, dataId, Bundle().apply { action(this) })
        }
    }

    /**
     * A queued service call with its player index for routing and logging and a name for logs. The
     * action receives whichever IMediaService is live when it is replayed.
     */
    protected data class SuspendAction(val playerIndex: Int,
                                       val actionName: String,
                                       val action: (IMediaService) -> Unit)
}
