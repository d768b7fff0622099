/*
 * Runs the remote request off the caller's thread, waits for it up to a timeout, optionally stores
 * the result, and hands a report map to a reporter. fetchRemote posts fetchAndReport to the
 * executor, which submits calculate to the same executor and blocks on it. pending and reporter
 * are guarded by the helper's monitor, so reports made before bindReporter are held and delivered
 * when it is called.
 */
package com.bilibili.lib.buvid.internal

import androidx.annotation.WorkerThread

import com.bilibili.lib.buvid.IBuvidCreator
import com.bilibili.lib.buvid.RemoteBuvidCallback
import com.bilibili.lib.buvid.RemoteBuvidStorage
import com.bilibili.lib.buvid.RemoteParams

import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

private const val KEY_REMOTE_REQUEST_OVER = "remote_buvid_request_over"

/**
 * @suppress
 */
class RemoteBuvidHelper(private val storage: RemoteBuvidStorage) {

    private val pending: MutableMap<String, String> = mutableMapOf()
    private var reporter: ((Map<String, String>) -> Unit)? = null

    @WorkerThread
    private fun fetchAndReport(executor: Executor, params: RemoteParams, timeout: Long, set: Boolean, callback: RemoteBuvidCallback?) {
        var remoteBuvid = ""
        val map = mutableMapOf<String, String>()
        val creator = IBuvidCreator.remoteCreator(params)
        // The inner task goes to the same executor, so on a single-thread executor it cannot start
        // until this method returns and the wait always times out.
        val task = FutureTask(Callable<String> { creator.calculate() })
        executor.execute(task)
        try {
            remoteBuvid = task.get(timeout, TimeUnit.MILLISECONDS)
            // A stored value is never overwritten; saving happens only when set is true and
            // storage is still empty.
            if (set && remoteBuvid.isNotEmpty() && storage.remoteBuvid.isNullOrEmpty()) {
                storage.saveRemoteBuvid(remoteBuvid)
            }
            map.putAll(creator.reporterInfo)
        } catch (e: TimeoutException) {
            map["code"] = "-1"
            map["msg"] = "timeout $timeout"
            map["first"] = if (params.savedRemoteBuvid().isNullOrEmpty()) "1" else "0"
            map["firstStart"] = if (params.firstStart()) "1" else "0"
            map["local_buvid"] = params.localBuvid().orEmpty()
            map["saved_remote_buvid"] = params.savedRemoteBuvid().orEmpty()
        }
        // Set after both success and timeout, and read by isRemoteBuvidRequestOver.
        blkv.putBoolean(KEY_REMOTE_REQUEST_OVER, true)
        callback?.onResult(remoteBuvid)
        synchronized(this@RemoteBuvidHelper) {
            val r = reporter
            // Keep the report until a reporter is bound
            if (r == null) {
                // putAll merges, so two reports made before binding keep only the later value for
                // each shared key.
                pending.putAll(map)
            } else {
                r.invoke(map)
            }
        }
    }

    @Synchronized
    fun bindReporter(callback: (Map<String, String>) -> Unit) {
        // Pending reports are delivered synchronously on the binding thread, and a later call
        // replaces the reporter.
        if (pending.isEmpty()) {
            reporter = callback
        } else {
            // Deliver the reports collected before binding
            callback.invoke(pending.toMap())
            pending.clear()
            reporter = callback
        }
    }

    fun get(): String = storage.remoteBuvid.orEmpty()

    fun isRemoteBuvidRequestOver(): Boolean = blkv.getBoolean(KEY_REMOTE_REQUEST_OVER, false)

    /**
     * The 3000 ms default bounds the whole wait, while the client's 3-second limits apply per
     * phase, so this wait can end first.
     */
    fun fetchRemote(executor: Executor, params: RemoteParams, timeout: Long = 3000L, set: Boolean, callback: RemoteBuvidCallback?) {
        executor.execute { fetchAndReport(executor, params, timeout, set, callback) }
    }

}
