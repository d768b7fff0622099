package cn.solrirex.lib.common.player.core.exo

import cn.solrirex.lib.common.player.core.exo.cache.ExoCacheUtil
import cn.solrirex.lib.common.player.core.exo.datasource.SolriRexDataSourceFactory
import cn.solrirex.lib.utils.getCacheDirCompat
import java.io.File

private const val PLAYER_CORE_RETRY_COUNT_MAX = 3
private const val PLAYER_CORE_RETRY_DELAY = 3_000L

/**
 * @see ExoCacheUtil.DIR_CACHE
 */
val exoPlayerCacheDir: File?
    get() = getCacheDirCompat(ExoCacheUtil.DIR_CACHE)

/**
 * Created on first access and then shared, so every caller gets the same factory instance.
 */
val exoPlayerDataSourceFactory by lazy {
    SolriRexDataSourceFactory("cn.solrirex.player")
}
