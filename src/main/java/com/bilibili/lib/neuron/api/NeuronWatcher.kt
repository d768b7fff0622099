/*
 * Lets code report consume results as an explicit broadcast and delivers them to the observers
 * registered in the process where this receiver runs. notifyObservers tags a ConsumeResult as a
 * consumed message and sends it together with the sender's pid. Sending happens only when the app
 * is debuggable and a boolean preference is true. On receipt, onReceive unpacks the extras and
 * passes the result and pid to each observer.
 */
package com.bilibili.lib.neuron.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Parcelable
import android.os.Process
import androidx.annotation.RestrictTo
import com.bilibili.lib.neuron.internal.consumer.ConsumeResult
import com.bilibili.lib.neuron.internal.util.NeuronLog
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper
import com.bilibili.xpref.Xpref
import java.util.concurrent.CopyOnWriteArraySet

class NeuronWatcher : BroadcastReceiver() {

    companion object {
        private const val TAG = "neuron.watcher"
        private const val KEY_TYPE = "type"
        private const val KEY_DATA = "data"
        private const val KEY_PID = "pid"
        private const val SP_KEY_ARGUS_FUNCTIONAL_ENABLED = "sp_key_argus_function_enabled"

        private const val TYPE_SCHEDULED = 0x1
        private const val TYPE_CONSUMED = 0x2

        private val observers by lazy { CopyOnWriteArraySet<MainProcessObserver>() }

        private fun isDebuggable(context: Context) =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        private fun dispatchToMainProcess(
            @MessageType type: Int,
            parcelable: Parcelable?
        ) {
            NeuronLog.INSTANCE.d(TAG, "notifyObservers")
            val context = NeuronRuntimeHelper.getInstance().context
            val appContext = context.applicationContext
            // Evaluates false when there is no application context or the preference has never
            // been set, since it defaults to false.
            val enabled = appContext != null && Xpref.getDefaultSharedPreferences(appContext)
                .getBoolean(SP_KEY_ARGUS_FUNCTIONAL_ENABLED, false)
            // Both checks must pass, so a non-debuggable build sends nothing even when the
            // preference is true.
            if (isDebuggable(context) && enabled) {
                // For package "com.example" the action becomes
                // "com.example.action.NEURON_WATCHER".
                val action = context.packageName + ".action.NEURON_WATCHER"
                val intent = Intent(action).apply {
                    putExtra(KEY_TYPE, type)
                    putExtra(KEY_DATA, parcelable)
                    putExtra(KEY_PID, Process.myPid())
                    // Setting both the package and the class makes the broadcast explicit, so only
                    // this receiver in this app gets it.
                    setPackage(context.packageName)
                    setClass(context, NeuronWatcher::class.java)
                }
                // Send failures are logged rather than thrown, so notifyObservers never fails its
                // caller.
                runCatching {
                    context.sendBroadcast(intent)
                }.onFailure {
                    NeuronLog.e(TAG, "sendBroadcast", it)
                }
            }
        }

        @JvmStatic
        fun addObserver(observer: MainProcessObserver) {
            observers.add(observer)
        }

        @JvmStatic
        fun removeObserver(observer: MainProcessObserver) {
            observers.remove(observer)
        }

        @JvmStatic
        @RestrictTo(RestrictTo.Scope.LIBRARY)
        fun notifyObservers(result: ConsumeResult) = dispatchToMainProcess(TYPE_CONSUMED, result)
    }

    @Retention(AnnotationRetention.RUNTIME)
    private annotation class MessageType

    override fun onReceive(context: Context, intent: Intent) {
        NeuronLog.INSTANCE.d(TAG, "onReceive")
        // Falls back to 0 when the sender left out the pid extra.
        val pid = intent.getIntExtra(KEY_PID, 0)
        // Any type other than TYPE_CONSUMED, including a missing type that reads as 0, is ignored.
        when (intent.getIntExtra(KEY_TYPE, 0)) {
            TYPE_CONSUMED -> {
                // Throws IllegalArgumentException when the data extra is absent, and
                // ClassCastException when it is some other Parcelable.
                val data = requireNotNull(intent.getParcelableExtra<Parcelable>(KEY_DATA)) as ConsumeResult
                // Observers stay registered after dispatch, so each broadcast reaches all of them
                // again.
                observers.forEach {
                    it.onConsumed(data, pid)
                }
            }
        }
    }

    interface MainProcessObserver {
        fun onConsumed(result: ConsumeResult, pid: Int)
    }
}
