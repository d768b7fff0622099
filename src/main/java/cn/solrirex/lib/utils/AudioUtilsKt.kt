/*
 * Top-level audio helpers built on a lazily obtained AudioManager. requestAudioFocus and
 * abandonAudioFocus build an AudioFocusRequest with music and media attributes on Oreo and later,
 * and fall back to the listener-based calls on older systems. Both return true only for
 * AUDIOFOCUS_REQUEST_GRANTED and log the outcome. AudioUtils calls them with itself as the
 * listener. The two toString extensions turn focus and stream constants into readable text for
 * logs.
 */
package cn.solrirex.lib.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log

private const val TAG = "Player.AudioUtils"

/**
 * Looked up on first access, so application must already be set when any audio helper first runs.
 */
internal val audioManager by lazy {
    application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}

/**
 * Focus-type aliases for callers. NONE is treated by AudioUtils as "skip focus handling".
 */
const val AUDIO_FOCUS_GAIN_NONE = AudioManager.AUDIOFOCUS_NONE
const val AUDIO_FOCUS_GAIN_LONG = AudioManager.AUDIOFOCUS_GAIN
const val AUDIO_FOCUS_GAIN_TRANSIENT = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
const val AUDIO_FOCUS_GAIN_TRANSIENT_MAY_DUCK =
    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK

/**
 * Stream-type aliases that match the names used by toAudioStreamTypeString.
 */
const val AUDIO_STREAM_TYPE_VOICE_CALL = AudioManager.STREAM_VOICE_CALL
const val AUDIO_STREAM_TYPE_SYSTEM = AudioManager.STREAM_SYSTEM
const val AUDIO_STREAM_TYPE_RING = AudioManager.STREAM_RING
const val AUDIO_STREAM_TYPE_MUSIC = AudioManager.STREAM_MUSIC
const val AUDIO_STREAM_TYPE_ALARM = AudioManager.STREAM_ALARM
const val AUDIO_STREAM_TYPE_NOTIFICATION = AudioManager.STREAM_NOTIFICATION
const val AUDIO_STREAM_TYPE_DTMF = AudioManager.STREAM_DTMF

/**
 * 是否放弃了音频焦点
 * */
@JvmOverloads
fun abandonAudioFocus(
    focusGain: Int = AUDIO_FOCUS_GAIN_TRANSIENT,
    listener: AudioManager.OnAudioFocusChangeListener? = null,
): Boolean {
    // AudioFocusRequest exists only from API 26, so older systems take the else branch.
    val result = if (RomsKt.isAtLeastOreo()) {
        val audioAttrs = AudioAttributes.Builder().run {
            setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            setUsage(AudioAttributes.USAGE_MEDIA)
            build()
        }
        val focusRequestBuilder = AudioFocusRequest.Builder(focusGain)
            .setAudioAttributes(audioAttrs)
        // With a null listener, the built request carries no listener.
        if (listener != null) {
            focusRequestBuilder.setOnAudioFocusChangeListener(listener)
        }
        audioManager.abandonAudioFocusRequest(focusRequestBuilder.build())
    } else {
        // On this path only the listener is used, and focusGain has no effect.
        audioManager.abandonAudioFocus(listener)
    }
    // AUDIOFOCUS_REQUEST_FAILED, or any other code, gives false.
    return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED).also { hasAbandon ->
        printLog(Log.INFO, TAG, "abandonAudioFocus, SDK_INT: ${Build.VERSION.SDK_INT}, has abandon focus: $hasAbandon")
    }
}

/**
 * Unknown values keep their number for logging; for example, 99 gives "AUDIO_FOCUS_UNKNOWN(99)".
 */
fun Int.toAudioFocusString(): String {
    return when (this) {
        AudioManager.AUDIOFOCUS_GAIN -> "AUDIOFOCUS_GAIN"
        AudioManager.AUDIOFOCUS_LOSS -> "AUDIOFOCUS_LOSS"
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> "AUDIOFOCUS_LOSS_TRANSIENT"
        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK"
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> "AUDIOFOCUS_GAIN_TRANSIENT"
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK"
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE -> "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE"
        AudioManager.AUDIOFOCUS_NONE -> "AUDIOFOCUS_NONE"
        else -> "AUDIO_FOCUS_UNKNOWN($this)"
    }
}

/**
 * Unlike the focus mapping, an unknown stream loses its number and becomes "unknown".
 */
fun Int.toAudioStreamTypeString(): String {
    return when (this) {
        AudioManager.STREAM_VOICE_CALL -> "voice_call"
        AudioManager.STREAM_SYSTEM -> "system"
        AudioManager.STREAM_RING -> "ring"
        AudioManager.STREAM_MUSIC -> "music"
        AudioManager.STREAM_ALARM -> "alarm"
        AudioManager.STREAM_NOTIFICATION -> "notification"
        AudioManager.STREAM_DTMF -> "dtmf"
        else -> "unknown"
    }
}

/**
 * 是否有音频焦点
 * */
@JvmOverloads
fun requestAudioFocus(
    focusGain: Int = AUDIO_FOCUS_GAIN_TRANSIENT,
    listener: AudioManager.OnAudioFocusChangeListener? = null,
): Boolean {
    val result = if (RomsKt.isAtLeastOreo()) {
        val audioAttrs = AudioAttributes.Builder().run {
            setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            setUsage(AudioAttributes.USAGE_MEDIA)
            build()
        }
        val focusRequestBuilder = AudioFocusRequest.Builder(focusGain)
            .setAudioAttributes(audioAttrs)
        // Delayed gain is enabled only together with a listener, because the builder throws
        // IllegalStateException when delayed gain is accepted without one.
        if (listener != null) {
            focusRequestBuilder.run {
                setOnAudioFocusChangeListener(listener)
                setAcceptsDelayedFocusGain(true)
            }
        }
        audioManager.requestAudioFocus(focusRequestBuilder.build())
    } else {
        // The request uses STREAM_MUSIC, and listener may be null here.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, focusGain)
    }
    // With delayed gain, the call can return AUDIOFOCUS_REQUEST_DELAYED. That result becomes false
    // and is logged as a failure, and the later gain arrives through the listener as
    // AUDIOFOCUS_GAIN.
    return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED).also { hasFocus ->
        printLog(Log.INFO, TAG, "requestAudioFocus, ${focusGain.toAudioFocusString()}, SDK_INT: ${Build.VERSION.SDK_INT}, has granted focus: $hasFocus")
        if (!hasFocus) {
            printLog(Log.ERROR, TAG, "Request audio focus failed!")
        }
    }
}
