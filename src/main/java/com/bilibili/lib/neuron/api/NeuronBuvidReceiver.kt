/*
 * Acts as a one-shot notifier: when any broadcast reaches this receiver, every currently
 * registered observer gets onReady once and is then dropped.
 */
package com.bilibili.lib.neuron.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bilibili.lib.neuron.internal.util.NeuronLog
import java.util.concurrent.CopyOnWriteArraySet

class NeuronBuvidReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "neuron.buvid.receiver"
        /**
         * A copy-on-write set lets observers be added or removed while onReceive iterates, and
         * ignores duplicate registrations.
         */
        private val observers by lazy { CopyOnWriteArraySet<BuvidObserver>() }

        @JvmStatic
        fun addObserver(observer: BuvidObserver) {
            observers.add(observer)
        }

        @JvmStatic
        fun removeObserver(observer: BuvidObserver) {
            observers.remove(observer)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        NeuronLog.i(TAG, "onReceive buvid ready")
        for (observer in observers) {
            observer.onReady()
        }
        // Clearing after dispatch means an observer must re-register to hear a later broadcast.
        observers.clear()
    }

    interface BuvidObserver {
        fun onReady()
    }
}
