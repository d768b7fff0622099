package cn.solrirex.lib.utils

import android.media.AudioManager
import android.util.Log

/**
 * Acts as the focus-change listener for requests made through the top-level requestAudioFocus and
 * abandonAudioFocus helpers. The system reports changes back through onAudioFocusChange, which
 * sends each change to one of four stored callbacks. Register the callbacks before requesting
 * focus. Each setter replaces the earlier callback, and an unset callback does nothing. The
 * default focus type is AUDIO_FOCUS_GAIN_LONG for requests but AUDIO_FOCUS_GAIN_TRANSIENT for
 * abandoning.
 */
class AudioUtils : AudioManager.OnAudioFocusChangeListener {

    /**
     * Each callback receives this instance, so a handler can abandon focus or change the volume
     * through it.
     */
    private var audioFocusGainCallback: (AudioUtils) -> Unit = {}

    private var audioFocusLossCallback: (AudioUtils) -> Unit = {}

    private var audioFocusLossTransientCallback: (AudioUtils) -> Unit = {}

    private var audioFocusLossTransientCanDuckCallback: (AudioUtils) -> Unit = {}

    /**
     * 放弃音频焦点
     *
     * @param focusGain 音频焦点类型
     *
     * @return 是否放弃了音频焦点
     */
    fun abandonAudioFocus(focusGain: Int = AUDIO_FOCUS_GAIN_TRANSIENT): Boolean {
        // AUDIO_FOCUS_GAIN_NONE means focus is not managed, so the call skips the system and
        // reports success.
        return if (focusGain == AUDIO_FOCUS_GAIN_NONE) {
            printLog(Log.INFO, "Player.AudioUtils", "abandonAudioFocus, audio focus gain is none, return.")
            true
        } else abandonAudioFocus(focusGain, this)
    }

    @Suppress("CascadeIf")
    override fun onAudioFocusChange(focusChange: Int) {
        printLog(Log.INFO, "Player.AudioUtils", "onAudioFocusChange, ${focusChange.toAudioFocusString()}")
        // Any other value, such as AUDIOFOCUS_GAIN_TRANSIENT, is logged but triggers no callback.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioFocusGainCallback(this)
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            audioFocusLossCallback(this)
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            audioFocusLossTransientCallback(this)
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            audioFocusLossTransientCanDuckCallback(this)
        }
    }

    fun onAudioFocusGain(callback: (AudioUtils) -> Unit) {
        audioFocusGainCallback = callback
    }

    fun onAudioFocusLoss(callback: (AudioUtils) -> Unit) {
        audioFocusLossCallback = callback
    }

    fun onAudioFocusLossTransient(callback: (AudioUtils) -> Unit) {
        audioFocusLossTransientCallback = callback
    }

    fun onAudioFocusLossTransientCanDuck(callback: (AudioUtils) -> Unit) {
        audioFocusLossTransientCanDuckCallback = callback
    }

    /**
     * 请求获取音频焦点
     *
     * @param focusGain 音频焦点类型
     *
     * @return 是否有音频焦点
     */
    fun requestAudioFocus(focusGain: Int = AUDIO_FOCUS_GAIN_LONG): Boolean {
        // Same NONE shortcut as abandonAudioFocus: no system call is made and true is returned.
        return if (focusGain == AUDIO_FOCUS_GAIN_NONE) {
            printLog(Log.INFO, "Player.AudioUtils", "requestAudioFocus, audio focus gain is none, return.")
            true
        } else requestAudioFocus(focusGain, this)
    }

    /**
     * 设置音量
     *
     * 按给定方向调整音量，并播放提示音
     *
     * @param direction 调整方向
     */
    fun setVolume(direction: Int) {
        // The direction is an AudioManager ADJUST_* value. adjustVolume lets the system pick the
        // stream to change, and FLAG_PLAY_SOUND plays the feedback tone.
        audioManager.adjustVolume(direction, AudioManager.FLAG_PLAY_SOUND)
    }
}
