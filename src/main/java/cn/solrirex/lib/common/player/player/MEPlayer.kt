/*
 * MEPlayer forwards every playback command to a service connection and records each setting it
 * sends in a map, so the settings can be replayed once the service comes back. initPlayer
 * registers a disconnect listener. onDisconnected stops position updates, sets the core index to
 * -1 and waits for a connected event. onReconnected then runs initPlayer again, replays the saved
 * settings against the new core index, and resumes or re-prepares the media based on the state
 * before the drop. release unregisters, clears the map and marks the player released, which stops
 * any later reconnect from restoring state.
 */
package cn.solrirex.lib.common.player.player

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.solrirex.lib.common.player.PlayerPrefs
import cn.solrirex.lib.common.player.playerServiceConnection
import cn.solrirex.lib.common.player.notification.PlayerNotificationConnection
import cn.solrirex.lib.common.player.player.base.BaseMediaPlayer
import cn.solrirex.lib.common.player.player.connection.PlayerServiceConnection
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import cn.solrirex.lib.framework.player.models.PlayParam
import cn.solrirex.lib.framework.player.notification.SimpleNotificationData
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.tagName
import kotlinx.coroutines.CoroutineScope

/**
 * 当前实现的多数方法，如 [play] 等是直接访问 [playConnection]，[MEPlayer]
 * 只是在外面包了一层用于维护状态，以便在服务断开重连后恢复这些状态
 */
class MEPlayer @JvmOverloads constructor(
  lifecycleOwner: LifecycleOwner,
  tag: String = tagName(lifecycleOwner),
  from: String = "auto",
  scope: CoroutineScope = lifecycleOwner.lifecycleScope,
) : BaseMediaPlayer<MEPlayer>(lifecycleOwner, scope, tag, from) {

  /**
   * Always equals from; the value "auto" makes tag read the global preference on every access.
   */
  private val playerType: String = from

  override val playConnection: PlayerServiceConnection = playerServiceConnection

  /**
   * Each setter fills this map after forwarding its call, and onReconnected reads the values back
   * with safe casts, so a value of the wrong type is skipped without an error. release clears it.
   */
  private val savedStates = mutableMapOf<String, Any?>()

  /**
   * release sets this to true and initPlayer sets it to false; onConnectedListener checks it, so a
   * reconnect after release restores nothing.
   */
  private var released = false

  /**
   * The lazy lambda is created only once, so the same instance is handed to addOnConnectedListener
   * on every disconnect; it returns true whether or not the restore ran.
   */
  private val onConnectedListener: () -> Boolean by lazy {
    {
      if (!released) {
        onReconnected()
      }
      true
    }
  }

  /**
   * Kept in a field so the same reference can be removed in release and transitionCore.
   */
  private val onDisconnectedListener: () -> Unit = { onDisconnected() }

  init {
    printLog(Log.INFO, "MEPlayer", "init, from: $tag")
    initPlayer()
    // A failed service connection reaches the caller as error code 130 through onError.
    connectionEventCallback.apply {
      onConnectFailed {
        callback.onError?.invoke(130, "Service connect failed!")
      }
      onConnectionSuspend {
        callback.onConnectionSuspend?.invoke()
      }
    }
  }

  /**
   * Builds a lambda that copies the PlayParam into a Bundle; playFromUri and prepareFromUri pass
   * the lambda itself, while transitionCore runs it on a new Bundle first.
   */
  private val PlayParam.asBundleApplier: (Bundle) -> Unit
    get() = { bundle ->
      bundle.putInt("play_type", playType)
      bundle.putString("title", title)
      bundle.putString("cover", cover)
      bundle.putBoolean("is_switch_url", isSwitchUrl)
      bundle.putBoolean("is_retry", isRetry)
      bundle.putBoolean("is_reconnect", isReconnect)
      bundle.putBoolean("keep_playing_state", keepPlayingState)
      bundle.putString("play_uuid", playUuid)
      bundle.putLong("position", position)
    }


  /**
   * Because playerType is a copy of from, from "video" with core 2 gives
   * "MEPlayer.video.video.core2", while "auto" puts the global preference in the middle segment.
   */
  override val tag: String
    get() = "MEPlayer.$from.${if (playerType != "auto") playerType else PlayerPrefs.playerTypeGlobal()}.core$currentCoreIndex"

  override fun createPlayer(
    playerType: String,
    instanceName: String,
    onPlayerEventCallback: PlayerConnectionEventCallback,
  ) = playConnection.createPlayer(playerType, instanceName, onPlayerEventCallback)

  override fun detach(coreIndex: Int) {
    playConnection.detach(coreIndex)
  }

  private fun onDisconnected() {
    printLog(Log.INFO, tag, "onDisconnected")
    // An invalid player registers no connected listener, so nothing is restored for it.
    if (isPlayerInvalid()) {
      return
    }
    toggleUpdatePosition(false)
    // -1 marks that no core is attached until onReconnected runs initPlayer again.
    currentCoreIndex = -1
    playConnection.addOnConnectedListener(onConnectedListener)
  }

  /**
   * 可能存在一个问题，如果在 [prepareFromUrl] 之前就遇到连接断开，则不会在之后重新 [prepareFromUrl]
   */
  private fun onReconnected() {
    // initPlayer must run before the replay so currentCoreIndex is valid; mutableMapOf keeps
    // insertion order, so settings are replayed in the order they were first set.
    printLog(Log.INFO, tag, "onReconnected, isIdle: $isIdle")
    initPlayer()
    savedStates.forEach { (k, v) ->
      when (k) {
        "bind_media_session" -> {
          // Replays the current field value, not the stored map value; the notification and video
          // cache cases below do the same.
          playConnection.setBindMediaSession(currentCoreIndex, bindMediaSession)
        }
        "biz_type" -> {
          (v as? Int)?.let {
            setBizType(currentCoreIndex, it)
          }
        }
        "enable_notification" -> {
          playConnection.setEnableNotification(currentCoreIndex, enableNotification)
        }
        "audio_stream_type" -> {
          (v as? Int)?.let {
            setAudioStreamType(currentCoreIndex, it)
          }
        }
        "video_surface" -> {
          // The surface size is stored under separate keys that have no branch of their own; a
          // missing size falls back to 0.
          val width = savedStates["surface_width"] as? Int ?: 0
          val height = savedStates["surface_height"] as? Int ?: 0
          (v as? Surface)?.let {
            setVideoSurface(currentCoreIndex, it, width, height)
          }
        }
        "speed" -> {
          (v as? Float)?.let {
            setSpeed(currentCoreIndex, it)
          }
        }
        "mute" -> {
          (v as? Boolean)?.let {
            mute(currentCoreIndex, it)
          }
        }
        "audio_focus_gain" -> {
          (v as? Int)?.let {
            setAudioFocusGain(currentCoreIndex, it)
          }
        }
        "video_scaling_mode" -> {
          (v as? Int)?.let {
            setVideoScalingMode(currentCoreIndex, it)
          }
        }
        "volume" -> {
          (v as? Float)?.let {
            setVolume(currentCoreIndex, it)
          }
        }
        "retry_count" -> {
          (v as? Int)?.let {
            setRetryCount(currentCoreIndex, it)
          }
        }
        "ignore_focus_loss" -> {
          (v as? Boolean)?.let {
            ignoreFocusLoss(currentCoreIndex, it)
          }
        }
        "enable_video_cache" -> {
          playConnection.setEnableVideoCache(currentCoreIndex, enableVideoCache)
        }
        "notification_data" -> {
          (v as? SimpleNotificationData)?.let {
            updateNotificationData(currentCoreIndex, false, it)
          }
        }
      }
    }
    // Sent after the replay so a notification removed before the drop stays suppressed on the new
    // core.
    if (blockUpdateNotification) {
      playConnection.sendCustomAction(currentCoreIndex, "block_notification_by_reconnect")
    }
    // 根据断开前的状态决定重连后是继续播放还是仅重新准备
    if (isReady) {
      // A non-empty playlist resumes by media id, and keeps playing only if the player was playing
      // or buffering; without a playlist the original URL is played or only prepared at the saved
      // position. If the player was not ready, no media is reloaded.
      if (!getPlayList().isNullOrEmpty()) {
        playById(currentMediaId, position, isPlaying || isBuffering, true)
      } else if (isPlaying || isBuffering) {
        playFromUrl(originUrl, position) {
          it.isReconnect = true
        }
      } else {
        prepareFromUrl(originUrl, position) {
          it.isReconnect = true
        }
      }
    }
    // Fires after all settings and media have been restored.
    callback.onReconnected?.invoke()
  }

  override fun initPlayer() {
    released = false
    // released is cleared before the base init, so a disconnect during setup is handled normally.
    super.initPlayer()
    playConnection.addOnDisconnectedListener(onDisconnectedListener)
  }

  /**
   * Each setter below forwards its call first and then records the value; during a replay this
   * writes the same value back into the map.
   */
  override fun ignoreFocusLoss(coreIndex: Int, isIgnore: Boolean) {
    playConnection.ignoreFocusLoss(coreIndex, isIgnore)
    savedStates[SAVED_STATE_IGNORE_FOCUS_LOSS] = isIgnore
  }

  override fun mute(coreIndex: Int, isMute: Boolean) {
    playConnection.mute(coreIndex, isMute)
    savedStates[SAVED_STATE_MUTE] = isMute
  }

  /**
   * Play and pause state is not recorded; onReconnected rebuilds it from isReady, isPlaying and
   * isBuffering.
   */
  override fun pause(coreIndex: Int, pauseByFocusLoss: Boolean) {
    playConnection.pause(coreIndex, pauseByFocusLoss)
  }

  override fun play(coreIndex: Int) {
    playConnection.play(coreIndex)
  }

  override fun playFromUri(coreIndex: Int, index: Int, uri: Uri?, param: PlayParam): Boolean {
    return playConnection.playFromUri(coreIndex, index, uri, param.asBundleApplier)
  }

  override fun prepareFromUri(coreIndex: Int, index: Int, uri: Uri?, param: PlayParam) {
    playConnection.prepareFromUri(coreIndex, index, uri, param.asBundleApplier)
  }

  override fun release() {
    // The listener is removed first so a disconnect during teardown does not queue a reconnect.
    playConnection.removeOnDisconnectedListener(onDisconnectedListener)
    released = true
    // Runs before super.release while currentCoreIndex still points at the attached core.
    if (enableNotification) {
      removeNotification()
    }
    super.release()
    bindMediaSession = false
    blockUpdateNotification = false
    // Cleared last, because the notification steps above may still write to the map.
    savedStates.clear()
  }

  override fun release(coreIndex: Int) {
    playConnection.release(coreIndex)
  }

  override fun setAudioFocusGain(coreIndex: Int, focusGain: Int) {
    playConnection.setAudioFocusGain(coreIndex, focusGain)
    savedStates[SAVED_STATE_AUDIO_FOCUS_GAIN] = focusGain
  }

  override fun setAudioStreamType(coreIndex: Int, streamType: Int) {
    playConnection.setAudioStreamType(coreIndex, streamType)
    savedStates[SAVED_STATE_AUDIO_STREAM_TYPE] = streamType
  }

  override fun setBizType(coreIndex: Int, bizType: Int) {
    playConnection.setBizType(coreIndex, bizType)
    savedStates[SAVED_STATE_BIZ_TYPE] = bizType
  }

  override fun setRetryCount(coreIndex: Int, retryCount: Int) {
    playConnection.setRetryCount(coreIndex, retryCount)
    savedStates[SAVED_STATE_RETRY_COUNT] = retryCount
  }

  override fun setSpeed(coreIndex: Int, speed: Float) {
    playConnection.setSpeed(coreIndex, speed)
    savedStates[SAVED_STATE_SPEED] = speed
  }

  override fun setVideoScalingMode(coreIndex: Int, mode: Int) {
    playConnection.setVideoScalingMode(coreIndex, mode)
    savedStates[SAVED_STATE_VIDEO_SCALING_MODE] = mode
  }

  override fun setVideoSurface(coreIndex: Int, surface: Surface?, width: Int, height: Int) {
    playConnection.setVideoSurface(coreIndex, surface, width, height)
    savedStates[SAVED_STATE_VIDEO_SURFACE] = surface
    savedStates[SAVED_STATE_SURFACE_WIDTH] = width
    savedStates[SAVED_STATE_SURFACE_HEIGHT] = height
  }

  override fun setVolume(coreIndex: Int, volume: Float) {
    playConnection.setVolume(coreIndex, volume)
    savedStates[SAVED_STATE_VOLUME] = volume
  }

  override fun rewind(coreIndex: Int) {
    playConnection.rewind(coreIndex)
  }

  override fun fastForward(coreIndex: Int) {
    playConnection.fastForward(coreIndex)
  }

  override fun removeNotification() {
    // Clears the notification on both the service side and the local notification connection, then
    // blocks forced updates until playback resumes.
    playConnection.removeNotification(currentCoreIndex)
    PlayerNotificationConnection.removeNotification(currentCoreIndex)
    blockUpdateNotification = true
  }

  override fun resetState() {
    super.resetState()
    // A reset lifts any block left over from an earlier removeNotification.
    blockUpdateNotification = false
  }

  override fun seekTo(coreIndex: Int, time: Long): Boolean {
    return playConnection.seekTo(coreIndex, time)
  }

  override fun stop(coreIndex: Int, resetPosition: Boolean, force: Boolean) {
    playConnection.stop(coreIndex, resetPosition, force)
  }

  /**
   * Hands the current core over to toIndex with the next URL and then detaches this player. The
   * disconnect listener is removed first, so this instance no longer reacts to service loss. The
   * transition is sent only while the player is valid, but detach runs in both cases.
   */
  fun transitionCore(toIndex: Int, nextUrl: String, param: PlayParam) {
    printLog(Log.INFO, tag, "transitionCore")
    playConnection.removeOnDisconnectedListener(onDisconnectedListener)
    if (!isPlayerInvalid()) {
      playConnection.transitionCore(currentCoreIndex, toIndex, nextUrl, Bundle().also { param.asBundleApplier.invoke(it) })
    }
    detach()
  }

  override fun updateConfig(coreIndex: Int, apply: (Bundle) -> Unit) {
    playConnection.updateConfig(coreIndex, apply)
  }

  internal override fun updateNotificationData(coreIndex: Int, isClean: Boolean, data: SimpleNotificationData) {
    printLog(Log.INFO, tag, "updateNotificationData, notify: $isClean")
    // Only non-null fields are written, so a partial update leaves the other keys out of the
    // Bundle.
    val extrasBuilder: (Bundle) -> Unit = { bundle ->
      data.contentTitle?.let { bundle.putString("title", it) }
      data.contentText?.let { bundle.putString("content", it) }
      data.cover?.let { bundle.putString("cover", it) }
      data.coverRadius?.let { bundle.putInt("cover_radius", it) }
      data.customLayout?.let { bundle.putInt("custom_layout", it) }
      data.smallIcon?.let { bundle.putInt("small_icon", it) }
      data.actionList?.let { bundle.putStringArrayList("action_list", it) }
      data.showActionsInCompactView?.let { bundle.putIntegerArrayList("show_actions_in_compact_view", it) }
      data.contentAction?.let { bundle.putString("content_action", it) }
      data.contentClassName?.let { bundle.putString("content_class_name", it) }
      data.bizType?.let { bundle.putString("biz_type", it) }
      data.groupId?.let { bundle.putString("group_id", it) }
      data.channelId?.let { bundle.putString("channel_id", it) }
      data.channelName?.let { bundle.putString("channel_name", it) }
      data.channelDesc?.let { bundle.putString("channel_desc", it) }
      data.visibility?.let { bundle.putInt("visibility", it) }
    }
    playConnection.updateNotificationData(coreIndex, isClean, extrasBuilder)
    PlayerNotificationConnection.updateNotificationData(coreIndex, data)
    // isClean posts a fresh notification right away, using the current playing and idle state.
    if (isClean) {
      PlayerNotificationConnection.updateNotification(coreIndex, isPlaying, !isIdle)
    }
    // The first call stores the caller's own object; each later call merges the new data into that
    // stored object through update.
    val old = savedStates[SAVED_STATE_NOTIFICATION_DATA] as? SimpleNotificationData
    if (old == null) {
      savedStates[SAVED_STATE_NOTIFICATION_DATA] = data
    } else {
      old.update(data)
    }
  }

  /**
   * Extends the base state update with the notification rules below.
   */
  override fun updatePlayingState(isPlaying: Boolean, position: Long, duration: Int, isIdle: Boolean, isForce: Boolean) {
    super.updatePlayingState(isPlaying, position, duration, isIdle, isForce)
    // Playback clears a block that removeNotification set.
    if (isPlaying && blockUpdateNotification) {
      blockUpdateNotification = false
    }
    // Reads this.isIdle after super has updated it, not the parameter; only forced updates post
    // the notification.
    if (isForce && enableNotification && !blockUpdateNotification) {
      PlayerNotificationConnection.updateNotification(currentCoreIndex, isPlaying, !this.isIdle)
    }
  }

  /**
   * These values must match the literal keys in the when branches of onReconnected, or a saved
   * value is never replayed.
   */
  private companion object {
    private const val SAVED_STATE_NOTIFICATION_DATA = "notification_data"
    private const val SAVED_STATE_SPEED = "speed"
    private const val SAVED_STATE_MUTE = "mute"
    private const val SAVED_STATE_VOLUME = "volume"
    private const val SAVED_STATE_VIDEO_SURFACE = "video_surface"
    private const val SAVED_STATE_SURFACE_WIDTH = "surface_width"
    private const val SAVED_STATE_SURFACE_HEIGHT = "surface_height"
    private const val SAVED_STATE_RETRY_COUNT = "retry_count"
    private const val SAVED_STATE_AUDIO_STREAM_TYPE = "audio_stream_type"
    private const val SAVED_STATE_AUDIO_FOCUS_GAIN = "audio_focus_gain"
    private const val SAVED_STATE_VIDEO_SCALING_MODE = "video_scaling_mode"
    private const val SAVED_STATE_IGNORE_FOCUS_LOSS = "ignore_focus_loss"
    private const val SAVED_STATE_ENABLE_NOTIFICATION = "enable_notification"
    private const val SAVED_STATE_BIND_MEDIA_SESSION = "bind_media_session"
    private const val SAVED_STATE_BIZ_TYPE = "biz_type"
    private const val SAVED_STATE_ENABLE_VIDEO_CACHE = "enable_video_cache"
  }

  /**
   * Ignored while the player is invalid, and the field then keeps its old value; false also
   * removes the notification, which turns on blockUpdateNotification.
   */
  var enableNotification: Boolean = false
    set(value) {
      if (isPlayerInvalid()) {
        return
      }
      field = value
      playConnection.setEnableNotification(currentCoreIndex, value)
      savedStates[SAVED_STATE_ENABLE_NOTIFICATION] = value
      if (!value) {
        removeNotification()
      }
    }

  /**
   * Same guard as enableNotification; onReconnected replays the field value.
   */
  var bindMediaSession: Boolean = false
    set(value) {
      if (isPlayerInvalid()) {
        return
      }
      field = value
      playConnection.setBindMediaSession(currentCoreIndex, value)
      savedStates[SAVED_STATE_BIND_MEDIA_SESSION] = value
    }

  /**
   * Same guard as enableNotification; it is replayed on reconnect like bindMediaSession.
   */
  var enableVideoCache: Boolean = false
    set(value) {
      if (isPlayerInvalid()) {
        return
      }
      field = value
      playConnection.setEnableVideoCache(currentCoreIndex, value)
      savedStates[SAVED_STATE_ENABLE_VIDEO_CACHE] = value
    }
}
