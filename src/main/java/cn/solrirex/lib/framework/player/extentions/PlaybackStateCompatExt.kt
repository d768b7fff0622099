/*
 * Extension helpers for PlaybackStateCompat. They build states seeded with a fixed default actions
 * mask, test the state code and the actions bitmask, estimate the live position, read queue and
 * speed values from the extras Bundle under the keys declared here, and render states as log text.
 * The play and pause checks accept an action either by its own flag or by ACTION_PLAY_PAUSE
 * together with a matching state, because && binds tighter than ||. Nothing is cached, so every
 * result reflects only the state object passed in.
 */
package cn.solrirex.lib.framework.player.extentions

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import cn.solrirex.lib.utils.toReadableTime

/**
 * 初始化默认状态
 *
 * @return PlaybackStateCompat
 */
fun createDefaultPlaybackState() = createDefaultPlaybackStateBuilder().build()

/**
 * 初始化默认状态
 *
 * @return PlaybackStateCompat.Builder
 */
fun createDefaultPlaybackStateBuilder() = PlaybackStateCompat.Builder()
    .setActions(PLAYBACK_STATE_DEFAULT_ACTIONS)

/**
 * Extras key read by getActualSpeed, which falls back to 1F when the key or the whole extras
 * Bundle is absent.
 */
const val PLAYBACK_STATE_EXTRA_ACTUAL_SPEED = "playback_state_actual_speed"

/**
 * Extras key for the queue position; Bundle.getInt yields 0 when the key is missing, the same as
 * the null-extras fallback.
 */
const val QUEUE_CURRENT_INDEX = "queue_current_index"

/**
 * Extras key for whether a following item exists; see getHasNext for how a missing key and missing
 * extras differ.
 */
const val QUEUE_HAS_NEXT = "queue_has_next"

const val QUEUE_HAS_PREVIOUS = "queue_has_previous"

// 默认支持的操作位掩码
private const val PLAYBACK_STATE_DEFAULT_ACTIONS = 2363190L

/**
 * 处于活跃状态，即[PlaybackStateCompat]的state不为[PlaybackStateCompat.STATE_NONE]，且元数据不为[NONE_PLAYING]
 */
fun Pair<PlaybackStateCompat, MediaMetadataCompat>.isActive() =
        first.state != PlaybackStateCompat.STATE_NONE && second != MediaMetadataCompatExtKt.getNONE_PLAYING()

/**
 * 处于空闲状态
 */
fun PlaybackStateCompat.isIdle() =
        state == PlaybackStateCompat.STATE_NONE ||
                state == PlaybackStateCompat.STATE_STOPPED

/**
 * 处于暂停状态
 */
fun PlaybackStateCompat.isPaused(): Boolean =
        state == PlaybackStateCompat.STATE_PAUSED

/**
 * 是否允许播放
 */
fun PlaybackStateCompat.isPlayEnabled() =
    (actions and PlaybackStateCompat.ACTION_PLAY) != 0L ||
            (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L &&
            state == PlaybackStateCompat.STATE_PAUSED

/**
 * 播放
 *
 */
fun PlaybackStateCompat.isPlaying() =
        state == PlaybackStateCompat.STATE_PLAYING

/**
 * 是否允许暂停
 */
fun PlaybackStateCompat.isPauseEnabled() =
    (actions and PlaybackStateCompat.ACTION_PAUSE) != 0L ||
            (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L &&
            (state == PlaybackStateCompat.STATE_BUFFERING ||
                    state == PlaybackStateCompat.STATE_PLAYING)

/**
 * 是否允许切换下一首
 */
fun PlaybackStateCompat.isSkipToNextEnabled() =
        (actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L

/**
 * 是否允许切换上一首
 */
fun PlaybackStateCompat.isSkipToPreviousEnabled() =
        (actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L

/**
 * 缓冲中，未能播放
 */
fun PlaybackStateCompat.isBuffering() =
        state == PlaybackStateCompat.STATE_BUFFERING

/**
 * 停止
 *
 */
fun PlaybackStateCompat.isStopped() =
        state == PlaybackStateCompat.STATE_STOPPED

fun PlaybackStateCompat.isError() =
        state == PlaybackStateCompat.STATE_ERROR

/**
 * 当前播放位置
 */
fun PlaybackStateCompat.getCurrentPlayBackPosition(): Long {
    // Only STATE_PLAYING is extrapolated, so buffering, fast-forwarding and rewinding all return
    // the stored position unchanged.
    return if (state == PlaybackStateCompat.STATE_PLAYING) {
        // Both values come from the elapsed-realtime clock, so the gap is the time since the state
        // last recorded its position.
        val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
        // Example: position 10000 ms, 2000 ms elapsed, speed 1.5 gives 10000 + 3000 = 13000; the
        // Float sum is truncated by toLong.
        val position = this.position + timeDelta * playbackSpeed
        position.toLong()
    } else {
        position
    }
}

fun PlaybackStateCompat.getCurrentIndex() = extras?.getInt(QUEUE_CURRENT_INDEX) ?: 0

/**
 * True only when extras is null; a Bundle without the key makes getBoolean return false.
 */
fun PlaybackStateCompat.getHasNext() = extras?.getBoolean(QUEUE_HAS_NEXT) ?: true

/**
 * Both a null Bundle and a missing key yield false.
 */
fun PlaybackStateCompat.getHasPrevious() = extras?.getBoolean(QUEUE_HAS_PREVIOUS) ?: false

fun PlaybackStateCompat.getActualSpeed() = extras?.getFloat(PLAYBACK_STATE_EXTRA_ACTUAL_SPEED, 1F) ?: 1F

/**
 * A null receiver yields an empty string, so callers can log a possibly absent state without
 * checking.
 */
fun PlaybackStateCompat?.toReadableString(): String {
    if (this == null) return ""
    // Alias needed because inside buildString the receiver `this` is the StringBuilder, not the
    // state.
    val compat: PlaybackStateCompat = this
    return buildString {
        append("PlaybackState {")
        val state = compat.state
        // Same mapping as getStateName; any code outside the eight listed constants prints as
        // UNKNOWN_STATE.
        val stateName = when (compat.state) {
            PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
            PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
            PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
            PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
            else -> "UNKNOWN_STATE"
        }
        append("state: $state, ")
        append("state name: $stateName, ")
        // Positions appear both raw in milliseconds and formatted through toReadableTime.
        append("position: ${compat.position} (${toReadableTime(compat.position)}), ")
        append("buffered position: ${compat.bufferedPosition} (${toReadableTime(compat.bufferedPosition)}), ")
        append("speed: ${compat.playbackSpeed}, ")
        append("error code: ${compat.errorCode}, ")
        append("error message: ${compat.errorMessage}, ")
        // The last field has no trailing separator before the closing brace.
        append("active item id: ${compat.activeQueueItemId}")
        append("}")
    }
}

/**
 * Maps the state code to its constant name for logs, using "UNKNOWN_STATE" for unrecognised codes.
 */
fun PlaybackStateCompat.getStateName(): String {
    return when (state) {
        PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
        PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
        PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
        PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
        PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
        PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
        PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
        PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
        else -> "UNKNOWN_STATE"
    }
}
