/*
 * Entry point for buvid values, forwarding to a remote helper and a local helper that share one
 * BuvidStorage. getBuvid returns the remote value unless it is empty, and otherwise the local one.
 * init overwrites only the settings passed as non-null, then initializes the local helper with the
 * current provider and params, which later getLocalBuvid calls also receive.
 */
package com.bilibili.lib.buvid

import com.bilibili.lib.buvid.internal.BuvidStorage
import com.bilibili.lib.buvid.internal.LocalBuvidHelper
import com.bilibili.lib.buvid.internal.RemoteBuvidHelper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object BuvidHelper {
    private var logger: ((String) -> Unit)? = null
    /**
     * Invoked on every fetchRemote and getLocalBuvid call; the default lambda builds a new cached
     * thread pool each time it is invoked.
     */
    private var executorProvider: () -> Executor = { Executors.newCachedThreadPool() }
    private var localParams: LocalParams = DefaultLocalParamsImpl()
    /**
     * One storage instance is passed to both helpers.
     */
    private val storage = BuvidStorage()

    private val remoteBuvidHelper = RemoteBuvidHelper(storage)
    private val localBuvidHelper = LocalBuvidHelper(storage)

    /**
     * 请求远程 buvid
     */
    @JvmStatic
    fun fetchRemote(params: AbsRemoteParams,
                    wait: Long = 3 * 1000,
                    updateToLocalIfNeed: Boolean = true,
                    ret: RemoteBuvidCallback? = null) {
        remoteBuvidHelper.fetchRemote(
                executorProvider(),
                params,
                wait,
                updateToLocalIfNeed,
                ret)
    }

    /**
     * 获得本地 buvid，若远程 buvid 存在则使用远程
     */
    @JvmStatic
    fun getBuvid(): String {
        val remote = getRemoteBuvid()
        // An empty remote value counts as absent, e.g. remote "" with local "abc" returns "abc".
        if (remote.isEmpty()) {
            return getLocalBuvid()
        }

        return remote
    }

    @JvmStatic
    fun getLocalBuvid(): String {
        return localBuvidHelper.get(executorProvider, localParams)
    }

    @JvmStatic
    fun getRemoteBuvid(): String {
        return remoteBuvidHelper.get()
    }

    fun bindReporter(localReporter: ((Map<String, String>) -> Unit)?, remoteReporter: ((Map<String, String>) -> Unit)?) {
        localBuvidHelper.bindReporter(localReporter)
        // The local reporter is passed on even when null; the remote one is passed only when
        // given.
        if (remoteReporter != null) remoteBuvidHelper.bindReporter(remoteReporter)
    }

    fun init(executorProvider: (() -> Executor)? = null,
             localParams: LocalParams? = null,
             logger: ((String) -> Unit)? = null) {
        if (executorProvider != null) this.executorProvider = executorProvider
        if (logger != null) this.logger = logger
        if (localParams != null) this.localParams = localParams

        localBuvidHelper.init(this.executorProvider, this.localParams)
    }

    fun isRemoteBuvidRequestOver(): Boolean {
        return remoteBuvidHelper.isRemoteBuvidRequestOver()
    }

    /**
     * 存储坏的 buvid
     */
    fun saveBadBuvidToBLKV(buvid: String) {
        com.bilibili.lib.buvid.internal.saveBadBuvidToBLKV(buvid)
    }
}
