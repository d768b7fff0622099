/*
 * Keeps one ExoPlayer SimpleCache per data-source type and cleans up cache directories. Only type
 * 2 gets a cache, and it lives in exoPlayerCacheDir. getCache creates that cache the first time it
 * is asked for, stores it and returns it, all under the object's lock. If the folder is locked, it
 * first tries to unlock it through reflection. releaseCache releases and forgets every stored
 * cache on an IO coroutine, and cleanAllCache deletes the type-2 folder once its files reach the
 * size limit and always deletes three other named directories.
 */
package cn.solrirex.lib.common.player.core.exo.cache

import android.util.Log
import androidx.annotation.WorkerThread
import cn.solrirex.lib.common.player.core.exo.datasource.SolriRexDataSourceKt.dataSourceTypeName
import cn.solrirex.lib.common.player.core.exo.exoPlayerCacheDir
import cn.solrirex.lib.utils.application
import cn.solrirex.lib.utils.asLog
import cn.solrirex.lib.utils.getCacheDirCompat
import cn.solrirex.lib.utils.logE
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object ExoCacheUtil {

    private const val TAG = "Player.ExoCacheUtil"

    /**
     * Equals 536,870,912 bytes, the threshold at or above which the type-2 directory is deleted.
     */
    private const val MAX_CACHE_SIZE_AUDIO: Long = 512L * 1024 * 1024 // 512MB

    private const val DIR_CACHE_OLD = "AudioCache"
    private const val DIR_CACHE_VIDEO = "VideoCache"
    private const val DIR_CACHE_AUDIO_SINGLE = "AudioSingleCache"

    const val DIR_CACHE = "ExoCache"

    /**
     * 清除缓存 (超过大小上限时删除缓存目录)
     */
    @WorkerThread
    private fun cleanCacheForType(type: Int) {
        printLog(
            Log.INFO,
            TAG,
            "Clean cache: ${dataSourceTypeName(type)}"
        )
        // 只有类型 2 的数据源使用 ExoCache 目录
        if (type == 2) {
            // 清理缓存
            val cacheDir = exoPlayerCacheDir ?: return
            // Walks every entry under the directory, logging unreadable ones and carrying on, and
            // sums only regular files; for example, two 300 MB files give 600 MB, which triggers
            // deletion.
            val size: Long = cacheDir.walkBottomUp()
                .onFail { _, e -> e.logE() }
                .filter { it.isFile }
                .map { it.length() }
                .sum()
            if (size >= MAX_CACHE_SIZE_AUDIO) {
                printLog(
                    Log.INFO,
                    TAG,
                    "Clean audio cache, totalSize ($size) is larger than the max cache size " +
                        "($MAX_CACHE_SIZE_AUDIO), delete cache dir."
                )
                // Removes the cache files together with their index entries held by the database
                // provider.
                SimpleCache.delete(cacheDir, StandaloneDatabaseProvider(application.applicationContext))
            } else {
                printLog(
                    Log.INFO,
                    TAG,
                    "Audio cache dir size ($size) is less than " +
                        "the max cache size ($MAX_CACHE_SIZE_AUDIO), not need to clean."
                )
            }
        }
    }

    private fun createCache(cacheDir: File): SimpleCache? {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // SimpleCache refuses a folder already claimed in this process, so the private unlock is
        // tried before building a new instance.
        if (SimpleCache.isCacheFolderLocked(cacheDir)) {
            try {
                // 缓存被锁住了, 尝试去解锁一下
                // 通过反射调用私有的静态方法 SimpleCache.unlockFolder
                printLog(
                    Log.INFO,
                    TAG,
                    "Cache dir ${cacheDir.path} was locked. unlocking..."
                )
                SimpleCache::class.java
                    .getDeclaredMethod("unlockFolder", File::class.java)
                    .apply { isAccessible = true }
                    .invoke(SimpleCache::class.java, cacheDir)
            } catch (e: Exception) {
                printLog(
                    Log.ERROR,
                    TAG,
                    "Unlock ${cacheDir.path} failed${e.asLog()?.run { "\n$this" }.orEmpty()}")
            }
        }
        // Checked again after the unlock attempt, and null is returned while the folder is still
        // locked.
        return if (!SimpleCache.isCacheFolderLocked(cacheDir)) {
            SimpleCache(
                cacheDir,
                NoOpCacheEvictor(),
                StandaloneDatabaseProvider(application.applicationContext),
            ).also {
                // Long division by 1024 runs before the float division; for example, 1,572,864
                // bytes gives 1536, then 1.5 MB.
                val usedSizeMb = it.cacheSpace / 1024 / 1024f
                printLog(
                    Log.INFO,
                    TAG,
                    "Create cache: ${cacheDir.path}, used: $usedSizeMb MB"
                )
            }
        } else {
            printLog(
                Log.ERROR,
                TAG,
                "Create cache failed because cache dir ${cacheDir.path} locked!")
            null
        }
    }

    /**
     * 清理所有缓存
     */
    @WorkerThread
    fun cleanAllCache() {
        printLog(
            Log.INFO,
            TAG,
            "cleanAllCache"
        )
        // If any step throws, the deletions after it are skipped and the error is logged and sent.
        runCatching {
            cleanCacheForType(2)
            // 清理旧缓存目录
            getCacheDirCompat(DIR_CACHE_OLD)?.deleteRecursively()
            getCacheDirCompat(DIR_CACHE_VIDEO)?.deleteRecursively()
            getCacheDirCompat(DIR_CACHE_AUDIO_SINGLE, 1)?.deleteRecursively()
        }.onFailure {
            it.logEAndSend(TAG)
        }
    }

    /**
     * Read and written only inside synchronized blocks on this object; a failed creation adds no
     * entry.
     */
    private val mCaches = mutableMapOf<Int, SimpleCache>()

    /**
     * 获得 Cache
     *
     * 只有类型 2 的数据源有 [SimpleCache], 其他类型返回 null
     *
     * 如果为 null, 则当前创建失败, 可以试着再次来创建
     */
    fun getCache(type: Int): SimpleCache? {
        return synchronized(this@ExoCacheUtil) {
            // Reuses a stored cache. A null directory or a failed creation returns null without
            // storing anything, so a later call tries again.
            mCaches[type] ?: if (type == 2) {
                exoPlayerCacheDir?.let {
                    val cache = createCache(it)
                    cache?.also { created ->
                        mCaches[type] = created
                    }
                }
            } else {
                null
            }
        }
    }

    fun releaseCache() {
        // Returns at once, and the release happens later on an IO thread once the object's lock is
        // free.
        CoroutineScope(Dispatchers.IO).launch {
            synchronized(this@ExoCacheUtil) {
                mCaches.onEach { (type, cache) ->
                    printLog(
                        Log.INFO,
                        TAG,
                        "release cache: $type"
                    )
                    cache.release()
                }
                try {
                    // Emptied after each cache is released, so the next getCache builds a fresh
                    // instance.
                    mCaches.clear()
                } catch (e: Exception) {
                    e.logE()
                }
            }
        }
    }

}
