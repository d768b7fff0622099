/*
 * Derives a device buvid from an ordered list of system ids and keeps one per process.
 * LocalBuvidHelper.get reuses the stored value when it can; otherwise it has a LocalBuvid creator
 * compute one, saves it and posts the creator's info to an executor for reporting. The earlier an
 * id comes in params.systemIds, the higher its priority.
 */
package com.bilibili.lib.buvid.internal

import com.bilibili.lib.buvid.IBuvidCreator
import com.bilibili.lib.buvid.LocalBuvidStorage
import com.bilibili.lib.buvid.LocalParams
import com.bilibili.lib.buvid.ids.md5
import java.util.concurrent.Executor

/**
 * Makes a buvid from the first system id that gives one: the id's prefix plus the upper-case MD5
 * of its content (or the params' arithmetic), skipping empty contents and known bad buvids.
 */
internal class LocalBuvid(private val params: LocalParams) : IBuvidCreator {
    override val reporterInfo: MutableMap<String, String> = mutableMapOf()

    override fun calculate(): String {
        for (id in params.systemIds) {
            // The arithmetic takes precedence; when there is none, or it returns null, the id's
            // content is hashed instead. An exception from either path is logged, and the loop
            // moves on to the next id.
            val buvid = try {
                params.arithmetic?.calculate(id)
                    ?: id.content().takeIf { it.isNotEmpty() }?.let { id.prefix + md5(it.toByteArray()).uppercase() }
            } catch (e: Exception) {
                params.logger?.invoke("${id.name} failed: ${e.message}")
                null
            }
            if (!buvid.isNullOrEmpty() && buvid !in params.badBuvids) {
                reporterInfo["id"] = id.name
                reporterInfo["local_buvid"] = buvid
                return buvid
            }
        }
        // Empty when no id gives a usable buvid.
        return ""
    }
}

/**
 * Keeps the local buvid: made once, stored in BLKV and read back from there on later starts. A
 * stored buvid that has since been marked bad is made again.
 */
internal class LocalBuvidHelper(private val storage: LocalBuvidStorage) {
    @Volatile
    private var buvid: String? = null
    private val pending: MutableMap<String, String> = mutableMapOf()
    private var reporter: ((Map<String, String>) -> Unit)? = null

    /** Works the buvid out in the background, so a later get seldom waits. */
    fun init(executorProvider: () -> Executor, params: LocalParams) {
        executorProvider().execute { get(executorProvider, params) }
    }

    /**
     * Double-checked: once the volatile buvid is set, it answers without locking, and the lock
     * lets only one caller compute. An empty result from calculate is saved and cached like any
     * other, so later calls in this process return it without recomputing.
     */
    fun get(executorProvider: () -> Executor, params: LocalParams): String = buvid ?: synchronized(this) {
        buvid ?: run {
            val saved = storage.localBuvid
            if (!saved.isNullOrEmpty() && saved !in params.badBuvids) return@run saved
            val creator = IBuvidCreator.localCreator(params)
            creator.calculate().also {
                storage.saveLocalBuvid(it)
                // toMap copies the creator's info, so later changes to its map don't alter what is
                // reported.
                val info = creator.reporterInfo.toMap()
                executorProvider().execute { report(info) }
            }
        }.also { buvid = it }
    }

    @Synchronized
    private fun report(info: Map<String, String>) {
        // The invoke result is never null, so pending only fills while no reporter is bound. A
        // second report before binding overwrites keys of the same name.
        reporter?.invoke(info) ?: pending.putAll(info)
    }

    /** Reports made before a reporter is bound reach it on binding. */
    @Synchronized
    fun bindReporter(callback: ((Map<String, String>) -> Unit)?) {
        reporter = callback
        if (callback != null && pending.isNotEmpty()) {
            callback(pending.toMap())
            pending.clear()
        }
    }
}
