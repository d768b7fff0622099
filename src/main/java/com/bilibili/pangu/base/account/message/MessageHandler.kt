/*
 * Delivers account messages to a callback inside this process and, through a broadcast limited to
 * this app's package, to the app's other processes. sendMessage calls the local callback right
 * away and then broadcasts the fields as intent extras. The receiver registered in init rebuilds
 * the message, drops it when it comes from a different user id, and skips copies sent by its own
 * process so the local callback is not called twice. Messages that arrive while no callback is set
 * are dropped.
 */
package com.bilibili.pangu.base.account.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import tv.danmaku.android.log.BLog

class MessageHandler(private var context: Context) {
    private var callback: Callback? = null

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // Missing extras default to 0 and msg to null, so a broadcast without a uid extra
                // has uid 0 and fails the check below unless this app runs as uid 0.
                val what = intent.getIntExtra(EXTRA_WHAT, 0)
                val pid = intent.getIntExtra(EXTRA_PID, 0)
                val uid = intent.getIntExtra(EXTRA_UID, 0)
                val msg = intent.getStringExtra(EXTRA_MESSAGE)
                val message = AccountMessage.create(what, pid, uid, msg)
                if (message.uid != Process.myUid()) {
                    BLog.wfmt(TAG, "receive message from other uid %d!", message.uid)
                    return
                }
                // sendMessage already delivered the message locally, so a broadcast carrying this
                // process's own pid is ignored here.
                if (message.pid != Process.myPid()) {
                    dispatchMessage(message)
                }
            } catch (e: Exception) {
                // Any failure while reading the intent is logged and the broadcast is discarded
                // instead of crashing the receiver.
                BLog.w(TAG, "attempt to retrieve message from intent failed!", e)
            }
        }
    }

    /**
     * Calls the callback synchronously on the caller's thread; with no callback set, the message
     * goes nowhere.
     */
    fun dispatchMessage(message: AccountMessage) {
        if (callback != null) {
            callback!!.handleMessage(message)
        }
    }

    fun sendMessage(message: AccountMessage) {
        // Local delivery comes before the broadcast, so this process's callback sees the message
        // first; other processes receive it asynchronously.
        dispatchMessage(message)
        val intent = Intent(ACTION_MSG)
        intent.putExtra(EXTRA_WHAT, message.what)
        intent.putExtra(EXTRA_PID, message.pid)
        intent.putExtra(EXTRA_UID, message.uid)
        intent.putExtra(EXTRA_MESSAGE, message.msg)
        intent.setPackage(context.packageName) // restrict communication between modules of this app
        context.sendBroadcast(intent)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    init {
        val filter = IntentFilter(ACTION_MSG)
        filter.priority = 1000 // set highest priority
        // The receiver is registered as not exported, so only this app can deliver to it; below
        // API 33 ContextCompat guards it with the app's own signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Called once for each local sendMessage and once for each broadcast from another process
     * running under the same user id.
     */
    interface Callback {
        fun handleMessage(message: AccountMessage)
    }

    companion object {
        private const val TAG = "MessageHandler"
        @VisibleForTesting
        val ACTION_MSG = "com.bilibili.pangu.account.ACTION_MSG"
        const val EXTRA_WHAT = "com.bilibili.pangu.account.what"
        const val EXTRA_PID = "com.bilibili.pangu.account.pid"
        const val EXTRA_UID = "com.bilibili.pangu.account.uid"
        @VisibleForTesting
        const val EXTRA_MESSAGE = "com.bilibili.pangu.account.message"
    }

}
