/*
 * Tells the store of a file in the other processes of this app which of its keys changed. sendMsg
 * broadcasts the keys, the file path and this process's pid under an action built from the package
 * name. onCreate registers a receiver for that action that hands the name and keys to the
 * callback, and destory unregisters it. kvInit does nothing.
 */
package com.bilibili.lib.blkv.internal.sp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import androidx.core.content.ContextCompat
import com.bilibili.lib.blkv.MultiProcessDelegate
import com.bilibili.lib.blkv.internal.sp.BLPrefManager.EXTRA_KEYS
import com.bilibili.lib.blkv.internal.sp.BLPrefManager.EXTRA_NAME
import com.bilibili.lib.blkv.internal.sp.BLPrefManager.EXTRA_PROCESS

/**
 * Plain concatenation; for example, prefix "sp_" and name "a" give "sp_a".
 */
internal fun toFullKey(prefix: String, name: String) = prefix + name

/**
 * Sends changed keys as an app-private broadcast; every other process of the app hands them to its
 * store of the same file. A process ignores its own broadcasts.
 */
internal class DefaultMultiProcessDelegate : MultiProcessDelegate {
    private var context: Context? = null
    private var receiver: BroadcastReceiver? = null

    /**
     * Built from the package name, so each app uses its own action.
     */
    private fun action(context: Context) = context.packageName + ".blkv.KEYS_CHANGED"

    override fun onCreate(context: Context, callback: (Context, String, ArrayList<String>) -> Unit) {
        val r = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // Also drops any broadcast that lacks a name or a key list.
                if (intent.getIntExtra(EXTRA_PROCESS, 0) == Process.myPid()) return
                val name = intent.getStringExtra(EXTRA_NAME) ?: return
                callback(ctx, name, intent.getStringArrayListExtra(EXTRA_KEYS) ?: return)
            }
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
        ContextCompat.registerReceiver(context, r, IntentFilter(action(context)), ContextCompat.RECEIVER_NOT_EXPORTED)
        this.context = context
        receiver = r
    }

    override fun destory() {
        // context is kept; a second call finds receiver null and does nothing.
        receiver?.let { context?.unregisterReceiver(it) }
        receiver = null
    }

    override fun kvInit(context: Context, path: String) = Unit

    override fun sendMsg(context: Context, keys: ArrayList<String>, path: String, followSys: Boolean) {
        // setPackage limits delivery to this app, and the pid lets the sending process skip its
        // own message.
        context.sendBroadcast(
            Intent(action(context)).setPackage(context.packageName)
                .putExtra(EXTRA_PROCESS, Process.myPid())
                .putExtra(EXTRA_NAME, path)
                .putStringArrayListExtra(EXTRA_KEYS, keys)
        )
    }
}
