/*
 * Pauses all players when the system broadcasts that audio output is about to become noisy, for
 * example when headphones are unplugged. Broadcasts arrive only between register() and
 * unregister(). Calling unregister() without a prior register() makes the framework throw
 * IllegalArgumentException.
 */
package cn.solrirex.lib.framework.player.service.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import cn.solrirex.lib.framework.player.BasePlayer

class BecomingNoisyReceiver(
    private val context: Context,
    private val player: BasePlayer,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            // Other actions are ignored, although the filter below admits only this one.
            player.pauseAll()
        }
    }

    fun register() {
        context.registerReceiver(this, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    fun unregister() {
        context.unregisterReceiver(this)
    }
}
