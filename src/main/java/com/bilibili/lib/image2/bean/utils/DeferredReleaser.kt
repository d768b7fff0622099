/*
 * Batches releases onto the main thread: scheduled releasables collect in a set, and one posted
 * runnable releases them all on a later main-loop turn unless they are cancelled first. Each
 * public call acts only on the main thread; from any other thread it logs an error and does
 * nothing, which keeps the unsynchronized set on one thread.
 */
package com.bilibili.lib.image2.bean.utils

import android.os.Handler
import android.os.Looper
import com.bilibili.lib.image2.ImageLog
import com.bilibili.lib.image2.common.Util
import java.util.HashSet

object DeferredReleaser {

    private const val TAG = "DeferredReleaser"

    private val mPendingReleasables = HashSet<Releasable>()

    private val mUiHandler: Handler = Handler(Looper.getMainLooper())

    private val releaseRunnable = Runnable {
        checkOnMainThread()
        val iterator = mPendingReleasables.iterator()
        while (iterator.hasNext()) {
            iterator.next().release()
        }
        mPendingReleasables.clear()
    }

    private fun checkOnMainThread(): Boolean {
        val onMainThread = Util.isOnMainThread()
        if (!onMainThread) {
            ImageLog.e(TAG, "please make sure in ui thread, this operation will be dropped!!!")
        }
        return onMainThread
    }

    fun cancelDeferredRelease(releasable: Releasable) {
        if (checkOnMainThread()) {
            mPendingReleasables.remove(releasable)
        }
    }

    fun scheduleDeferredRelease(releasable: Releasable) {
        if (checkOnMainThread()) {
            if (!mPendingReleasables.add(releasable)) {
                return
            }
            // Posting only on the first addition gives one runnable per batch, and later additions
            // ride on the post that is already pending.
            if (mPendingReleasables.size == 1) {
                mUiHandler.post(releaseRunnable)
            }
        }

    }

    interface Releasable {
        fun release()
    }
}
