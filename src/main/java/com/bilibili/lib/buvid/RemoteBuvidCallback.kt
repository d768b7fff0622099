/*
 * Receives the fetched remote buvid; onResult is annotated for worker threads.
 */
package com.bilibili.lib.buvid

import androidx.annotation.WorkerThread

interface RemoteBuvidCallback {
    @WorkerThread
    fun onResult(buvid: String)
}
