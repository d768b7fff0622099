/*
 * Hosts a media browser service that owns one main player of type T and one alpha video player of
 * type S, and exposes them to clients through an AIDL binder and a media session. Both players are
 * created lazily by their getters on first access, which also wire in the current listener, and
 * the main player additionally gets the foreground start/stop callbacks. onCreate builds the
 * session, hands its token and callback to the framework (which creates the main player), and
 * registers the noisy receiver. onDestroy releases only the players that exist. Every binder
 * method except getAlphaVideoPosition is handed to runOnMain before touching a player.
 */
package cn.solrirex.lib.framework.player.service

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.Surface
import androidx.media.MediaBrowserServiceCompat
import cn.solrirex.lib.framework.player.BasePlayer
import cn.solrirex.lib.framework.player.IAlphaVideoListener
import cn.solrirex.lib.framework.player.IMediaListener
import cn.solrirex.lib.framework.player.IMediaService
import cn.solrirex.lib.framework.player.PlayIdCallback
import cn.solrirex.lib.framework.player.alphavideo.BaseAlphaVideoPlayer
import cn.solrirex.lib.framework.player.extentions.createDefaultPlaybackState
import cn.solrirex.lib.framework.player.models.PlayMediaItem
import cn.solrirex.lib.framework.player.models.PlayMediaItemKt.setFromBundle
import cn.solrirex.lib.framework.player.notification.PLAYER_NOTIFICATION_ID
import cn.solrirex.lib.framework.player.service.mediasession.MediaSessionCallback
import cn.solrirex.lib.framework.player.service.receiver.BecomingNoisyReceiver
import cn.solrirex.lib.utils.flagImmutableOrUpdateCurrent
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.runOnMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * 播放器核心逻辑
 */
abstract class BasePlayerService<T : BasePlayer, S : BaseAlphaVideoPlayer> : MediaBrowserServiceCompat(), CoroutineScope by MainScope() {

    /**
     * Used as the media session tag, as the log tag for every printLog call here, and as the
     * prefix built by tag(playerIndex).
     */
    protected abstract val tag: String

    /**
     * Building this callback reads player, so the first access (in onCreate) also creates the main
     * player.
     */
    val mediaSessionCallback by lazy {
        MediaSessionCallback(player)
    }

    protected val mediaSession: MediaSessionCompat by lazy {
        // The arguments are context, tag, a null receiver component and a media button
        // PendingIntent broadcasting ACTION_MEDIA_BUTTON with request code 0.
        MediaSessionCompat(
                applicationContext,
                tag,
                null, PendingIntent.getBroadcast(
                applicationContext,
                0,
                Intent(Intent.ACTION_MEDIA_BUTTON),
                flagImmutableOrUpdateCurrent
        )
        ).also {
            // The session is fully configured (default state, optional launch activity) before
            // isActive is set, so it is never active without a playback state.
            printLog(Log.INFO, tag, "init media session.")
            // 设置标准的播放状态
            it.setPlaybackState(createDefaultPlaybackState())
            // 设置媒体session点击事件
            packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntentFromPackage ->
                it.setSessionActivity(
                        PendingIntent.getActivity(
                                applicationContext, 0,
                                launchIntentFromPackage,
                                flagImmutableOrUpdateCurrent
                        )
                )
            }
            // 激活
            it.isActive = true
        }
    }

    /**
     * Each read returns the cached instance; only the first read calls createPlayer. The listener
     * is attached before the instance is cached, so any later read sees a player that already has
     * it.
     */
    val player: T
        get() = nullablePlayer ?: createPlayer().also {
            it.mediaListener = mediaListener
            this.nullablePlayer = it
            // The second callback argument is ignored; every call uses the same
            // PLAYER_NOTIFICATION_ID, so a repeated call updates that one notification instead of
            // adding another.
            it.startForeground = { notification, _ ->
                printLog(Log.INFO, tag, "startForeground")
                startForeground(PLAYER_NOTIFICATION_ID, notification)
            }
            // Passing true removes the foreground notification along with leaving the foreground
            // state.
            it.stopForeground = {
                printLog(Log.INFO, tag, "stopForeground")
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
        }

    /**
     * Lets code check for or act on the player without creating it, as onDestroy and
     * setMediaListener do.
     */
    var nullablePlayer: T? = null
        protected set

    /**
     * Same lazy pattern as player: the first read calls createAlphaVideoPlayer and passes it the
     * current alphaVideoListener, which may be null.
     */
    protected val alphaVideoPlayer: S
        get() = nullableAlphaPlayer ?: createAlphaVideoPlayer().also {
            it.setAlphaVideoListener(alphaVideoListener)
            this.nullableAlphaPlayer = it
        }

    var nullableAlphaPlayer: S? = null
        protected set

    /**
     * Kept on the service so a player created after setMediaListener still receives the listener
     * through the player getter.
     */
    protected var mediaListener: IMediaListener? = null

    protected var alphaVideoListener: IAlphaVideoListener? = null
        set(value) {
            field = value
            printLog(Log.INFO, tag, "setAlphaVideoListener: $value")
        }

    /**
     * Built from player, so creating it also creates the main player if needed; onCreate registers
     * it and onDestroy unregisters it.
     */
    private val becomingNoisyReceiver by lazy {
        BecomingNoisyReceiver(applicationContext, player)
    }

    /**
     * 创建指定的播放器
     */
    protected abstract fun createAlphaVideoPlayer(): S

    /**
     * 创建指定的播放器
     */
    protected abstract fun createPlayer(): T

    /**
     * Returned from onBind only for intents carrying the custom AIDL action.
     */
    protected abstract val binder: BaseMediaServiceImpl

    override fun onBind(intent: Intent?): IBinder? {
        printLog(Log.INFO, tag, "onBind, action: ${intent?.action}")
        // A null intent or any other action, such as a media browser client's bind, falls through
        // to the framework binder.
        if (intent?.action == "com.solrirex.intent.action.AIDL") {
            return binder
        } else {
            return super.onBind(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        printLog(Log.INFO, tag, "onCreate")
        mediaSession.let {
            // The framework needs the session token set in onCreate so browser clients can
            // connect; reading mediaSession here is also what creates and activates the session.
            sessionToken = it.sessionToken
            it.setCallback(mediaSessionCallback)
        }
        becomingNoisyReceiver.register()
    }

    override fun onDestroy() {
        printLog(Log.INFO, tag, "onDestroy")
        // The framework teardown runs first, then the players and the receiver are released.
        // Only players that exist are released, so none is created here just to be released.
        super.onDestroy()
        nullablePlayer?.releaseAll()
        nullableAlphaPlayer?.release()
        // The receiver was already created and registered in onCreate, so this read does not build
        // a new one.
        becomingNoisyReceiver.unregister()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        extras: Bundle?
    ): BrowserRoot {
        printLog(Log.INFO, tag, "onGetRoot")
        // EXTRA_RECENT is only read on API 24 and later, and null extras count as false. Example:
        // this app's own package asking for recent on API 24 gets "recent", because that branch is
        // checked first.
        val isRecent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && extras?.getBoolean(BrowserRoot.EXTRA_RECENT) ?: false
        // 判断调用者是不是自己
        val rootId = when {
            isRecent -> "recent"
            // Any other caller without the recent flag gets "other".
            clientPackageName == applicationContext.packageName -> "/"
            else -> "other"
        }
        // 所有的root都返回一个 根id
        return BrowserRoot(rootId, null)
    }

    /**
     * Every parentId, including the root ids above, yields an empty list, so browser clients never
     * see items from here.
     */
    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // 返回一个空的列表
        result.sendResult(ArrayList())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        printLog(Log.INFO, tag, "onStartCommand")
        // No extra handling: the start command result is whatever the framework default returns.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        printLog(Log.INFO, tag, "onUnbind, action: ${intent?.action}")
        return super.onUnbind(intent)
    }

    /**
     * Reads player, so calling this creates the main player if it does not exist yet. Result is
     * tag followed by the player's tagFrom and tagCore for that index.
     */
    protected fun tag(playerIndex: Int): String = "$tag${player.tagFrom(playerIndex)}${
        player.tagCore(playerIndex)
    }"

    /**
     * Inner so each binder call reaches the service's players and listeners; subclasses provide
     * the concrete binder. Main player calls pass playerIndex straight through to player, and
     * alpha video calls pass playId to alphaVideoPlayer.
     */
    abstract inner class BaseMediaServiceImpl : IMediaService.Stub() {

        /**
         * Updates both the stored listener and an existing player; if no player exists yet,
         * nothing is created here and the getter applies the stored listener later.
         */
        override fun setMediaListener(listener: IMediaListener?) = runOnMain {
            this@BasePlayerService.mediaListener = listener
            nullablePlayer?.mediaListener = listener
        }

        override fun sendCustomAction(
            playerIndex: Int,
            action: String?,
            extras: Bundle?
        ) = runOnMain {
            // Like the other forwarding calls here, this creates the main player on first use if
            // none exists.
            player.sendCustomAction(playerIndex, action, extras)
        }

        override fun updateNotificationData(
            playerIndex: Int,
            notify: Boolean,
            extras: Bundle?
        ) = runOnMain {
            player.updateNotificationData(playerIndex, notify, extras)
        }

        override fun createPlayer(
            playerIndex: Int,
            playerType: String?,
            playerFrom: String?
        ) = runOnMain {
            player.createNewPlayer(playerIndex, playerType, playerFrom)
        }

        override fun setBizType(
            playerIndex: Int,
            bizType: Int
        ) = runOnMain {
            player.setBizType(playerIndex, bizType)
        }

        override fun setSpeed(
            playerIndex: Int,
            speed: Float,
        ) = runOnMain {
            player.setSpeed(playerIndex, speed)
        }

        override fun setEnableNotification(
            playerIndex: Int,
            enable: Boolean
        ) = runOnMain {
            player.setEnableNotification(playerIndex, enable)
        }

        override fun setVolume(
            playerIndex: Int,
            volume: Float
        ) = runOnMain {
            player.setVolume(playerIndex, volume)
        }

        override fun mute(
            playerIndex: Int,
            mute: Boolean
        ) = runOnMain {
            player.mute(playerIndex, mute)
        }

        override fun setBindMediaSession(
            playerIndex: Int,
            bind: Boolean
        ) = runOnMain {
            player.setBindMediaSession(playerIndex, bind)
        }

        override fun setAudioStreamType(
            playerIndex: Int,
            audioStreamType: Int
        ) = runOnMain {
            player.setAudioStreamType(playerIndex, audioStreamType)
        }

        override fun setAudioFocusGain(
            playerIndex: Int,
            audioFocusGain: Int
        ) = runOnMain {
            player.setAudioFocusGain(playerIndex, audioFocusGain)
        }

        override fun ignoreFocusLoss(
            playerIndex: Int,
            ignore: Boolean
        ) = runOnMain {
            player.ignoreFocusLoss(playerIndex, ignore)
        }

        override fun setVideoScalingMode(
            playerIndex: Int,
            mode: Int
        ) = runOnMain {
            player.setVideoScalingMode(playerIndex, mode)
        }

        override fun setEnableVideoCache(
            playerIndex: Int,
            enable: Boolean
        ) = runOnMain {
            player.setEnableVideoCache(playerIndex, enable)
        }

        override fun setRetryCount(
            playerIndex: Int,
            count: Int
        ) = runOnMain {
            player.setRetryCount(playerIndex, count)
        }

        override fun seekTo(
            playerIndex: Int,
            position: Long
        ) = runOnMain {
            // The third argument is always false from this entry point.
            player.seekTo(playerIndex, position, false)
        }

        override fun play(
            playerIndex: Int,
            extras: Bundle?
        ) = runOnMain {
            // The extras bundle is accepted but not passed to the player.
            player.play(playerIndex)
        }

        override fun removeNotification(
            playerIndex: Int
        ) = runOnMain {
            player.removeNotification(playerIndex)
        }

        override fun fastForward(
            playerIndex: Int
        ) = runOnMain {
            player.fastForward(playerIndex)
        }

        override fun rewind(
            playerIndex: Int
        ) = runOnMain {
            player.rewind(playerIndex)
        }

        override fun pause(
            playerIndex: Int,
            doNotCallback: Boolean
        ) = runOnMain {
            player.pause(playerIndex, doNotCallback)
        }

        override fun stop(
            playerIndex: Int,
            doNotCallback: Boolean,
            clearSurface: Boolean
        ) = runOnMain {
            player.stop(playerIndex, doNotCallback, clearSurface)
        }

        override fun reset(
            playerIndex: Int
        ) = runOnMain {
            player.reset(playerIndex)
        }

        override fun setSurface(
            playerIndex: Int,
            surface: Surface?,
            width: Int,
            height: Int
        ) = runOnMain {
            player.setVideoSurface(playerIndex, surface, width, height)
        }

        override fun playFromUri(
            playerIndex: Int,
            playIndex: Int,
            uri: Uri?,
            extras: Bundle?
        ) = runOnMain {
            // Identical to prepareFromUri except the final flag is true. A null uri produces a
            // PlayMediaItem built from a null string.
            player.setMedia(
                playerIndex,
                playIndex,
                PlayMediaItem(uri?.toString()).apply {
                    // The item is filled from extras through setFromBundle before being handed to
                    // setMedia.
                    setFromBundle(this, extras)
                },
                true
            )
        }

        override fun prepareFromUri(
            playerIndex: Int,
            playIndex: Int,
            uri: Uri?,
            extras: Bundle?
        ) = runOnMain {
            player.setMedia(
                playerIndex,
                playIndex,
                PlayMediaItem(uri?.toString()).apply {
                    setFromBundle(this, extras)
                },
                false
            )
        }

        override fun release(
            playerIndex: Int
        ) = runOnMain {
            // 释放播放器
            player.release(playerIndex)
        }

        override fun setAlphaVideoListener(listener: IAlphaVideoListener?) = runOnMain {
            // Mirrors setMediaListener: the stored listener reaches an alpha player created later,
            // and an existing one is updated now.
            this@BasePlayerService.alphaVideoListener = listener
            nullableAlphaPlayer?.setAlphaVideoListener(listener)
        }

        override fun openAlphaVideo(
            url: Uri?,
            playId: Int,
            playWhenReady: Boolean,
            playIdCallback: PlayIdCallback?,
        ) = runOnMain {
            // The play id returned by openAlphaVideo is reported through the callback; with a null
            // callback the video is still opened but the id is not returned to the client.
            playIdCallback?.onPlayIdReturn(
                alphaVideoPlayer.openAlphaVideo(url?.toString(), playId, playWhenReady)
            )
        }

        override fun playAlphaVideo(playId: Int) = runOnMain {
            alphaVideoPlayer.playAlphaVideo(playId)
        }

        override fun pauseAlphaVideo(playId: Int) = runOnMain {
            alphaVideoPlayer.pauseAlphaVideo(playId)
        }

        override fun stopAlphaVideo(playId: Int, doNotCallback: Boolean) = runOnMain {
            alphaVideoPlayer.stopAlphaVideo(playId, doNotCallback)
        }

        override fun setAlphaVideoSurface(
            playId: Int,
            surface: Surface?,
            width: Int,
            height: Int
        ) = runOnMain {
            alphaVideoPlayer.setAlphaVideoSurface(playId, surface, width, height)
        }

        override fun setAlphaVideoDuration(playId: Int, duration: Int) = runOnMain {
            alphaVideoPlayer.setAlphaVideoDuration(playId, duration)
        }

        override fun setAlphaVideoAudioFocusGain(
            playId: Int,
            audioFocusGain: Int
        ) = runOnMain {
            alphaVideoPlayer.setAlphaVideoAudioFocusGain(playId, audioFocusGain)
        }

        override fun setAlphaVideoScalingMode(
            playId: Int,
            mode: Int
        ) = runOnMain {
            alphaVideoPlayer.setAlphaVideoScalingMode(playId, mode)
        }

        override fun setAlphaVideoCachePath(path: String?) = runOnMain {
            alphaVideoPlayer.setAlphaVideoCachePath(path)
        }

        /**
         * The only binder method here not wrapped in runOnMain, since it must return a value. It
         * reads the alpha player on the calling thread and creates it if none exists.
         */
        override fun getAlphaVideoPosition(playId: Int): Long =
            alphaVideoPlayer.getAlphaVideoPosition(playId)

        /**
         * Passes the layer index and a possibly null bitmap through unchanged.
         */
        override fun bindAlphaVideoBitmap(playId: Int, layer: Int, bitmap: Bitmap?) = runOnMain {
            alphaVideoPlayer.bindAlphaVideoBitmap(playId, layer, bitmap)
        }
    }
}
