/*
 * Keeps one config type's local data file in step with the versions announced to it. Strings
 * passed to onVersion go through a shared flow into one long-lived IO coroutine. For each newer
 * version it fetches the item, then either patches the current data file or downloads the full
 * file, checks the MD5, unzips it and passes the content to saver. The context's headerVersion and
 * dataVersion move forward only after a successful save, or when the item's cv already matches.
 * Versions that fail in certain ways go into pendingJobs and are skipped until clear() empties it.
 */
package com.bilibili.lib.blconfig.internal

import com.bilibili.lib.closeQuietly
import com.bilibili.lib.gson.sGlobalGson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import okio.HashingSource
import okio.blackholeSink
import okio.buffer
import okio.sink
import okio.source

/**
 * saver is called only after the MD5 check passes; the worker closes the unzipped source after
 * saver returns.
 */
internal class TypedWorker(
    val saver: (BufferedSource, TypedContext) -> Unit,
    private val context: TypedContext,
) {
    /**
     * With one buffer slot and DROP_OLDEST, emit never suspends. While the collector is busy, a
     * newer version replaces the queued one. With no replay, a version emitted before the
     * collector subscribes is lost.
     */
    private val versionChannel = MutableSharedFlow<String>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    // Versions that failed, mapped to the scope that processed them; they are not retried until cleared.
    private val pendingJobs = ConcurrentHashMap<Long, Any>()

    private val clearAction: () -> Unit = { pendingJobs.clear() }

    init {
        // Launched in GlobalScope, so this collector lives on after the worker and is never
        // cancelled here.
        GlobalScope.launch(Dispatchers.IO) {
            // Strings that are not numbers are dropped ("abc" is dropped, "42" becomes 42). With
            // headerVersion 41, version 42 passes and 41 does not.
            versionChannel
                .mapNotNull { it.toLongOrNull() }
                .filter { !pendingJobs.containsKey(it) && it > context.headerVersion }
                .mapNotNull { v ->
                    try {
                        // A null item (non-success response, or an IOException inside
                        // requestCItem) drops the version without marking it, so a later emission
                        // retries it.
                        requestCItem(v)?.let { it to v }
                    } catch (e: Exception) {
                        // Other exceptions, such as JSON parse errors, block this version. Only
                        // key presence matters; the stored scope is never read.
                        pendingJobs[v] = this@launch
                        null
                    }
                }
                .flowOn(Dispatchers.IO)
                .collect {
                    val (item, v) = it
                    // flowOn lets the upstream filter run ahead of this collector, so a queued
                    // version may be stale by now.
                    if (v <= context.headerVersion) {
                        // 已经存在
                        return@collect
                    }
                    CommonContext.logger.d("${context.type.label}.Worker, $item")
                    // The data content is unchanged, so only the header version advances and
                    // nothing is downloaded.
                    if (item.cv == context.dataVersion) {
                        context.headerVersion = v
                        return@collect
                    }

                    // With dataVersion 5 and cv 7, the old file is <label>_5.json and the new one
                    // is <label>_7.json.
                    val baseDir = context.envContext.baseDir
                    val oldDataFile = File(baseDir, "${context.type.label}_${context.dataVersion}.json")
                    val tempDataFile = File(baseDir, "${context.type.label}_${item.cv}.json")
                    try {
                        val patcher = CommonContext.patcher
                        // The patch path needs a patcher, an existing old file and a diff keyed by
                        // the current dataVersion; otherwise the full download below runs.
                        if (patcher != null && oldDataFile.exists()) {
                            val url = item.diffs?.get(context.dataVersion)
                            if (url != null) {
                                val b = requestUrl(url).body()!!
                                try {
                                    val patchFile = File(baseDir, "${context.type.label}_${item.cv}.patch")
                                    val fileSink = patchFile.sink()
                                    try {
                                        b.source().readAll(fileSink)
                                    } catch (e: IOException) {
                                        // This removes a partially written patch before the error
                                        // reaches the outer catch.
                                        patchFile.delete()
                                        throw e
                                    } finally {
                                        fileSink.closeQuietly()
                                    }
                                    try {
                                        // The patcher builds tempDataFile from the old file and
                                        // the patch; the patch is deleted whether or not this
                                        // succeeds.
                                        patcher.invoke(oldDataFile, patchFile, tempDataFile)
                                    } finally {
                                        patchFile.delete()
                                    }
                                    // The whole patched (still zipped) file is hashed by reading
                                    // it into a blackhole. Both sides are compared in lowercase.
                                    val hashingSource = HashingSource.md5(tempDataFile.source())
                                    val digest = hashingSource.buffer()
                                    try {
                                        digest.readAll(blackholeSink())
                                    } finally {
                                        digest.closeQuietly()
                                    }
                                    if (hashingSource.hash.hex() == item.md5.lowercase()) {
                                        val unzipped = tempDataFile.unzip()
                                        try {
                                            saver.invoke(unzipped, context)
                                        } finally {
                                            unzipped.closeQuietly()
                                        }
                                        CommonContext.logger.d("${context.type.label}.Worker, patch success")

                                        // The versions move forward only after saver returns. The
                                        // return skips the full download.
                                        context.headerVersion = v
                                        context.dataVersion = item.cv
                                        oldDataFile.delete()
                                        return@collect
                                    } else {
                                        // On a hash mismatch the patched file is discarded and the
                                        // full download is used.
                                        tempDataFile.delete()
                                    }
                                } finally {
                                    b.closeQuietly()
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // IO failed. Falling back to normal case.
                        CommonContext.logger.w("${context.type.label}.Worker, IO Failed", e)
                        // Neither catch marks the version as pending; control falls through to the
                        // full download.
                        tempDataFile.delete()
                    } catch (e: Exception) {
                        // Apply patch failed. Falling back to normal case.
                        CommonContext.logger.w("${context.type.label}.Worker, Apply patch failed", e)
                        tempDataFile.delete()
                    }
                    run {
                        try {
                            // The MD5 is computed in the same pass that streams the body into
                            // tempDataFile.
                            val hashingSource = HashingSource.md5(requestUrl(item.url).body()!!.source())
                            val digest = hashingSource.buffer()
                            try {
                                val fileSink = tempDataFile.sink()
                                try {
                                    digest.readAll(fileSink)
                                } finally {
                                    fileSink.closeQuietly()
                                }
                            } finally {
                                digest.closeQuietly()
                            }
                            // On a mismatch nothing changes and the version is not marked, so a
                            // later announcement retries it.
                            if (hashingSource.hash.hex() == item.md5.lowercase()) {
                                val unzipped = tempDataFile.unzip()
                                try {
                                    saver.invoke(unzipped, context)
                                } finally {
                                    unzipped.closeQuietly()
                                }
                                context.headerVersion = v
                                context.dataVersion = item.cv
                                // cv differs from dataVersion here, so oldDataFile is never the
                                // file just saved.
                                oldDataFile.delete()
                            }
                        } catch (e: IOException) {
                            // IO errors are not recorded, so the same version can be retried
                            // later.
                            tempDataFile.delete()
                            CommonContext.logger.w("${context.type.label}.Worker, IO failed", e)
                        } catch (e: Exception) {
                            tempDataFile.delete()
                            // Other errors, such as those from unzip or saver, block this version
                            // until clear().
                            pendingJobs[v] = this@launch
                            CommonContext.logger.w("${context.type.label}.Worker, Something error")
                        }
                    }
                }
        }
    }

    /**
     * Runs synchronously. A non-2xx response is closed and raised as IOException; on success the
     * caller must close the response.
     */
    private fun requestUrl(url: String): Response {
        val call = CommonContext.okHttpProvider().newCall(
            Request.Builder().url(url).build()
        )
        val response = call.execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected: $response")
        }
        return response
    }

    private fun requestCItem(v: Long): CItem? {
        try {
            // For v = 42 this is <cdnPrefix>/<APP_KEY>_42.zip; the body is unzipped and parsed as
            // a CStruct.
            val url = context.cdnPrefix + "/" + CommonContext.APP_KEY + "_$v.zip"
            val call = CommonContext.okHttpProvider().newCall(
                Request.Builder().url(url).build()
            )
            val response = call.execute()
            if (response.isSuccessful) {
                val cstruct = sGlobalGson.fromJson<CStruct>(
                    response.unzipBody().string(),
                    object : TypeToken<CStruct>() {}.type
                )
                return cstruct.suitableItem
            }
        } catch (e: IOException) {
            // Only IO errors are handled here; parse errors reach the caller, which marks the
            // version as pending.
            CommonContext.logger.w("IO failed", e)
        }
        return null
    }

    /**
     * Resets the context and forgets failed versions so they can be fetched again.
     */
    fun clear() {
        context.clear()
        clearAction()
    }

    /**
     * Ignored when version is null or APP_KEY is empty, since APP_KEY forms the item URL. Each
     * call emits from its own coroutine.
     */
    fun onVersion(version: String?) {
        CommonContext.logger.d("${context.type.label}, ver: $version")
        if (version != null && CommonContext.APP_KEY != "") {
            GlobalScope.launch {
                versionChannel.emit(version)
            }
        }
    }
}
