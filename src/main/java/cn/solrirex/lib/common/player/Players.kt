/*
 * Holds the player setting names and the player entry points: config and preference keys, player
 * type and scene names, lazily built connections, and hooks for URL rewriting and data fetching. A
 * Bundle is turned into typed PlayerConfig entries, and its cronet flag is rewritten into an
 * adapter address from playerDataFetcher. addCommonPlayerConfigs adds identity and version entries
 * from the same fetcher. createPlayerCore picks a core by type and falls back to the global
 * preference for any other value. While playerDataFetcher is null, the common entries are skipped
 * and the adapter is set to 0L.
 */
package cn.solrirex.lib.common.player

import android.os.Bundle
import android.util.Log

import androidx.annotation.WorkerThread

import cn.solrirex.lib.common.player.core.bbp.BBPlayerCore
import cn.solrirex.lib.common.player.core.bbp.cleanBBPlayerCache
import cn.solrirex.lib.common.player.core.exo.ExoPlayerCore
import cn.solrirex.lib.common.player.core.exo.cache.ExoCacheUtil
import cn.solrirex.lib.common.player.player.connection.MainProcessPlayerConnection
import cn.solrirex.lib.common.player.player.connection.PlayerServiceConnection
import cn.solrirex.lib.framework.player.PlayerCore
import cn.solrirex.lib.utils.applicationContext
import cn.solrirex.lib.utils.printLog

import java.util.HashMap
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

const val PLAYER_CORE_CONFIG_CRONET_ADAPTER = "cronet_adapter"
const val PLAYER_CORE_CONFIG_APP_VERSION = "app_version"
const val PLAYER_CORE_CONFIG_USER_ID = "user_id"
const val PLAYER_CORE_CONFIG_BUVID = "buvid"
const val PLAYER_CORE_CONFIG_LOG_CALLBACK = "log_callback"
const val PLAYER_CORE_CONFIG_RESUME_DECODE = "resume_decode"
const val PLAYER_CORE_CONFIG_SUSPEND_DECODE = "suspend_decode"
const val PLAYER_CORE_CONFIG_DNS_SERVER = "dns_server"
const val PLAYER_CORE_CONFIG_NET_TYPE = "net_type"
const val PLAYER_CORE_CONFIG_USE_HARDWARE_DECODER = "use_hardware_decoder"
const val PLAYER_CORE_TRANSIT_CONFIG_ENABLE_CRONET = "enable_cronet"

const val PREFS_KEY_PLAYER_USE_HARDWARE_DECODER = "player_use_hardware_decoder"
const val PREFS_KEY_PLAYER_USE_CRONET = "player_use_cronet"
const val PREFS_KEY_PLAYER_CORE_TYPE = "player_core_type"

const val PLAYER_TYPE_BB_PLAYER = "bbp"
const val PLAYER_TYPE_EXO_PLAYER = "exo"

const val PLAYER_SCENE_GLOBAL = "global"
const val PLAYER_SCENE_MAIN = "main"

private const val PREFS_KEY_PLAYER_SERVER_OVERRIDE_ENABLED = "player_server_override_enabled"
private const val PREFS_KEY_PLAYER_TYPE_MAIN = "player_type_main"
private const val PREFS_KEY_PLAYER_TYPE_GLOBAL = "player_type"

private const val TAG_PLAYER_PREFS = "PlayerPrefs"
private const val TAG = "Players"

/**
 * The types "bbp" and "exo" pick a core directly in createPlayerCore. "auto", like any other
 * value, takes the global-preference fallback there.
 */
internal val playerTypes by lazy { arrayOf("auto", PLAYER_TYPE_BB_PLAYER, PLAYER_TYPE_EXO_PLAYER) }

/**
 * Provide Url Transformer.
 */
var playerUrlTransformer: ((String?) -> String?)? = null

/**
 * The connection is stored only when it is first built. So playerConnectionOrNull stays null until
 * playerServiceConnection has been read once, and reading it never creates a connection.
 */
val playerServiceConnection by lazy { PlayerServiceConnection().also { mPlayerConnectionOrNull = it } }
private var mPlayerConnectionOrNull: PlayerServiceConnection? = null
val playerConnectionOrNull get() = mPlayerConnectionOrNull

val mainProcessPlayerConnection by lazy { MainProcessPlayerConnection() }

/**
 * 播放器数据获取接口
 */
var playerDataFetcher: IPlayerDataFetcher? = null

fun cleanPlayerCache() {
    printLog(Log.INFO, TAG, "cleanPlayerCache")
    // A new scope is made on each call and its Job is not kept, so callers cannot cancel or await
    // the cleanup. Inside it, the Exo cache is cleared before the BB cache, one after the other,
    // on the IO dispatcher.
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
        ExoCacheUtil.cleanAllCache()
        cleanBBPlayerCache()
    }
}

@WorkerThread
fun Bundle.toPlayerConfigs(tag: String): LinkedHashMap<String, PlayerConfig>? {
    // An empty Bundle gives null rather than an empty map.
    if (this.isEmpty) return null
    val dist = linkedMapOf<String, PlayerConfig>()
    for (key in keySet()) {
        // The special key is consumed here, so it never reaches the type switch and shows up in
        // the result only as the adapter entry.
        if (transitSpecialKey(key, dist)) {
            continue
        }
        val value = get(key)
        printLog(Log.INFO, tag, "updatePlayerConfig, key: $key, value: $value")
        // Only Int, Long, String and Boolean values are kept. Other types are logged and then
        // dropped: {"net_type": 1, "x": 1.5} yields only net_type with intValue 1.
        when (value) {
            is Int     -> PlayerConfig(intValue = value)
            is Long    -> PlayerConfig(longValue = value)
            is String  -> PlayerConfig(stringValue = value)
            is Boolean -> PlayerConfig(boolValue = value)
            else       -> null
        }?.also { config -> dist[key] = config }
    }
    return dist
}

@WorkerThread
private fun Bundle.transitSpecialKey(key: String, dist: LinkedHashMap<String, PlayerConfig>): Boolean {
    if (key == PLAYER_CORE_TRANSIT_CONFIG_ENABLE_CRONET) {
        // With the flag off, or without a data fetcher or address, the adapter is still set, with
        // 0L, so an address set earlier is replaced.
        val cronetAdapterAddress = if (getBoolean(key)) playerDataFetcher?.getCronetAdapterAddress() ?: 0L else 0L
        dist[PLAYER_CORE_CONFIG_CRONET_ADAPTER] = PlayerConfig(longValue = cronetAdapterAddress)
        // Returning true tells the caller to skip the generic conversion for this key.
        return true
    }
    return false
}

fun addCommonPlayerConfigs(
    map: HashMap<String, PlayerConfig>,
) {
    playerDataFetcher?.apply {
        //  buvid
        val buvidValue = getBuvid()?.takeUnless { it.isBlank() }
        if (buvidValue != null) {
            map[PLAYER_CORE_CONFIG_BUVID] = PlayerConfig(stringValue = buvidValue)
        }
        // userId
        val userIdValue = getUserId().takeIf { it > 0 }
        if (userIdValue != null) {
            map[PLAYER_CORE_CONFIG_USER_ID] = PlayerConfig(longValue = userIdValue)
        }
        // appVersion
        val appVersionValue = getVersionName()
        if (appVersionValue != null) {
            map[PLAYER_CORE_CONFIG_APP_VERSION] = PlayerConfig(stringValue = appVersionValue)
        }
    }
}

fun createPlayerCore(
    scene: String,
    scope: CoroutineScope,
    id: Int,
    playerType: String,
    serviceName: String,
): PlayerCore {
    printLog(Log.INFO, "$scene.$serviceName.$playerType.core$id", "createNewCore")
    return when (playerType) {
        PLAYER_TYPE_BB_PLAYER -> BBPlayerCore(applicationContext, scope, id, serviceName)
        PLAYER_TYPE_EXO_PLAYER -> ExoPlayerCore(applicationContext, scope, id, serviceName)
        else -> when {
            PlayerPrefs.playerTypeGlobal() == PLAYER_TYPE_EXO_PLAYER -> {
                ExoPlayerCore(applicationContext, scope, id, serviceName)
            }
            else -> {
                BBPlayerCore(applicationContext, scope, id, serviceName)
            }
        }
    }
}

fun getPlayerTransformedUrl(url: String): String? {
    // Returns null, not the given url, while no transformer is set.
    return playerUrlTransformer?.invoke(url)
}
