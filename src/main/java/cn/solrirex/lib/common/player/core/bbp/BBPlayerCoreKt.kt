/*
 * Bridges app-side settings and events to the BBPlayEngn player engine: string-keyed PlayerConfig
 * entries are turned into numeric engine parameter ids in setConfigs, and raw integer engine
 * events are turned into typed IBBPlayerEvent callbacks. playerConfigsCommon is built on first
 * access with the common configs and net_type. A coroutine then fetches dns_server, cronet_adapter
 * and use_hardware_decoder and adds them later on the main thread, so an early reader may not see
 * those keys yet. Separate helpers trim the two player cache directories to a size cap.
 */
package cn.solrirex.lib.common.player.core.bbp

import android.util.Log

import androidx.annotation.MainThread

import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.common.player.addCommonPlayerConfigs
import cn.solrirex.lib.common.player.playerDataFetcher
import cn.solrirex.lib.utils.cleanDirByLru
import cn.solrirex.lib.utils.getCurrentNetworkType
import cn.solrirex.lib.utils.getCacheDirCompat
import cn.solrirex.lib.utils.globalScope
import cn.solrirex.lib.utils.isMainThread
import cn.solrirex.lib.utils.logE
import cn.solrirex.lib.utils.logISample
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.toNetworkName
import cn.solrirex.lib.utils.toReadableTime

import com.bilibili.bbplayengn.BBPlayBase
import com.bilibili.bbplayengn.BBPlayEngn

import java.io.File
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Engine-side network codes used as the net_type value; getBBPNetworkType maps the app's network
 * codes onto these.
 */
private const val NET_TYPE_WIFI = 1

private const val NET_TYPE_MOBILE = 2

private const val NET_TYPE_DISCONNECTED = 3

private const val NET_TYPE_UNKNOWN = 4

const val PLAYER_ALPHA_VIDEO_PLAY_ID_NONE = -1

private const val TAG = "BBPlayerCore"

/**
 * Built lazily on first access and kept in insertion order, then exposed through a synchronized
 * view; the keys added after fetching land in the same backing map.
 */
internal val playerConfigsCommon: MutableMap<String, PlayerConfig> by lazy {
    val playerConfigs = linkedMapOf<String, PlayerConfig>().apply {
        addCommonPlayerConfigs(this)
        // Network type is read once, when the map is first built, and is not refreshed in this
        // file.
        put("net_type", PlayerConfig(intValue = getBBPNetworkType(getCurrentNetworkType())))
        // Fetch calls run on the IO dispatcher; when playerDataFetcher is null, none of the three
        // fetched keys is ever added.
        globalScope.launch(Dispatchers.IO) {
            playerDataFetcher?.let { fetcher ->
                val dnsServer = fetcher.getDnsServer()
                val cronetAdapterAddress = fetcher.getCronetAdapterAddress()
                val useHardwareDecoder = fetcher.useHardwareDecoder()
                // All three puts happen together on the main thread, after every fetch call has
                // returned.
                withContext(Dispatchers.Main) {
                    // A null or blank DNS server leaves the key out, so the engine parameter is
                    // not set.
                    dnsServer?.takeUnless { it.isBlank() }?.let {
                        put("dns_server", PlayerConfig(stringValue = it))
                    }
                    // Only a positive address is stored; for example, 0L means no cronet_adapter
                    // entry at all.
                    if (cronetAdapterAddress > 0L) {
                        put("cronet_adapter", PlayerConfig(longValue = cronetAdapterAddress))
                    }
                    // Added whenever a fetcher exists, whatever its value.
                    put("use_hardware_decoder", PlayerConfig(useHardwareDecoder))
                }
            }
        }
    }
    Collections.synchronizedMap(playerConfigs)
}

// region Cache
const val DIR_CACHE_BBPLAYER = "BBPlayerCache"

const val DIR_CACHE_BBPLAYER_ALPHA_VIDEO = "BBPlayerAlphaVideo"

/**
 * 500 MiB, or 524,288,000 bytes, applied to each directory separately rather than to both
 * together.
 */
const val PLAYER_MAX_SIZE_DIR_CACHE_BBPLAYER = 500L * 1024 * 1024

/**
 * Each directory is trimmed on its own, and a null directory is skipped.
 */
fun cleanBBPlayerCache() {
    printLog(Log.INFO, TAG, "cleanBBPlayer")
    bbPlayerCacheDir?.let { cleanDirByLru(it, PLAYER_MAX_SIZE_DIR_CACHE_BBPLAYER) }
    alphaVideoCacheDir?.let { cleanDirByLru(it, PLAYER_MAX_SIZE_DIR_CACHE_BBPLAYER) }
}

/**
 * A getter, so the directory is looked up again on every access.
 */
internal val bbPlayerCacheDir: File?
    get() = getCacheDirCompat(DIR_CACHE_BBPLAYER, 1)

internal val alphaVideoCacheDir: File?
    get() = getCacheDirCompat(DIR_CACHE_BBPLAYER_ALPHA_VIDEO, 1)
// endregion

// =======================================================================================================
// <editor-fold desc="BBPlayer Parameters">
private fun getConfigId(key: String): Int = when (key) {
    "cronet_adapter" -> 0x11000008
    "app_version" -> 0x11000003
    "user_id" -> 0x11000001
    "buvid" -> 0x11000002
    "suspend_decode" -> 0x11000035
    "log_callback" -> 0x1100001C
    "resume_decode" -> 0x11000036
    "dns_server" -> 0x11000007
    "net_type" -> 0x11000006
    else -> 0
}

/**
 * Used only to build log text; an unmapped id yields a readable message containing the id instead
 * of failing.
 */
private fun getEventName(msgId: Int) = when (msgId) {
    1610612737 -> "msg_acut_done"
    1610612738 -> "msg_acut_fail"
    1610612739 -> "msg_acut_pos"
    1342177297 -> "msg_log_cb"
    1342177313 -> "msg_log_redirect"
    353370115 -> "msg_snka_new_format"
    354418691 -> "msg_snkv_new_format"
    17 -> "msg_play_open_done"
    18 -> "msg_play_open_failed"
    49 -> "msg_play_pos"
    50 -> "msg_play_dur"
    51 -> "msg_play_stat"
    33 -> "msg_seek_done"
    34 -> "msg_seek_fail"
    66 -> "msg_play_complete"
    96 -> "msg_buff_start"
    97 -> "msg_buff_stop"
    98 -> "msg_buff_time"
    72 -> "msg_net_error"
    73 -> "msg_net_retry"
    112 -> "msg_error_data"
    85 -> "msg_video_new_open"
    86 -> "msg_video_new_fail"
    87 -> "msg_video_new_strm"
    88 -> "msg_video_new_rend"
    256 -> "msg_file_size"
    257 -> "msg_file_down"
    258 -> "msg_file_downspeed"
    1879048193 -> "msg_sei_data"
    else -> "unknown event id $msgId"
}

/**
 * Only keys that getConfigId maps to a positive id reach the engine. For example,
 * use_hardware_decoder maps to 0, so it is skipped silently here.
 */
@MainThread
@Synchronized
internal fun setConfigs(bbplayer: BBPlayEngn, tag: String, configs: Map<String, PlayerConfig>) {
    // A call off the main thread is only logged and still goes on to set the parameters.
    if (!isMainThread()) printLog(Log.ERROR, tag, "setParam must be called in main thread!")
    // An exception from any setParam stops the remaining keys and is logged under the given tag.
    runCatching {
        configs.forEach { (key, value) ->
            getConfigId(key).takeIf { it > 0 }?.also {
                printLog(Log.INFO, tag, "setParam, key: $key, value: $value")
                // All three typed values are always passed; which one applies depends on the
                // parameter id.
                bbplayer.setParam(it, value.intValue, value.longValue, value.stringValue)
            }
        }
    }.onFailure { it.logE(tag) }
}

/**
 * Turns each raw engine event into at most one IBBPlayerEvent call, with playId passed through
 * where the callback takes it.
 */
internal fun createEventListener(tag: String, callback: IBBPlayerEvent): BBPlayBase.onEventListener = object : BBPlayBase.onEventListener {
    override fun onEvent(
        event: Int,
        arg1: Int,
        arg2: Int,
        playId: Int,
        any: Any?
    ): Int {
        // Every event is logged at debug level before dispatch, including the ids that have no
        // handler below.
        printLog(Log.DEBUG, tag, "event($event): ${getEventName(event)}, arg1: $arg1, arg2: $arg2, arg3: $playId, any: $any")
        when (event) {
            17 -> {
                callback.onOpenDone(playId, arg1)
            }
            18 -> {
                callback.onOpenFailed(playId, "Open media url failed!")
            }
            49 -> {
                callback.onPosition(playId, arg1.toLong())
            }
            50 -> {
                val duration = arg1.toLong()
                printLog(Log.INFO, tag, "onDuration: $duration (${toReadableTime(duration)})")
                callback.onDuration(duration)
            }
            // Buffered position is only sampled into the log; no callback is fired.
            98 -> {
                logISample(tag, 0.008f) { "Current buffered position: ${toReadableTime(arg1.toLong())}" }
            }
            96 -> {
                printLog(Log.INFO, tag, "OnBuffering, start buffer")
                callback.onBufferingStart()
            }
            97 -> {
                printLog(Log.INFO, tag, "OnBuffering, stop buffer")
                callback.onBufferingEnd()
            }
            256 -> {
                // arg1 carries the low 32 bits and arg2 the high 32; for example, arg1 = -1 and
                // arg2 = 0 give 4294967295.
                val fileSize = combineToLong(arg1, arg2)
                printLog(Log.INFO, tag, "FileSize: ${"%.1f".format((fileSize / 1024f / 1024f))}M")
                callback.onFileSize(fileSize)
            }
            257 -> {
                val currentSize = combineToLong(arg1, arg2)
                logISample(tag, 0.008f) { "File down size: ${"%.1f".format((currentSize / 1024f / 1024f))}M" }
                callback.onFileDownloading(currentSize)
            }
            258 -> {
                val speed = arg1.toLong()
                logISample(tag, 0.003f) { "OnBufferingSpeedUpdate, speed: $speed" }
                callback.onBufferingSpeedUpdate(speed)
            }
            85 -> {
                printLog(Log.INFO, tag, "Switch quality ready.")
                callback.onSwitchQualityReady()
            }
            86 -> {
                printLog(Log.ERROR, tag, "Switch quality failed.")
                callback.onSwitchQualityFailed()
            }
            88 -> {
                printLog(Log.INFO, tag, "Switch quality，rendering.")
                callback.onSwitchQualityRendering()
            }
            354418691 -> {
                // arg1 holds the width in its high 16 bits and the height in its low 16 bits
                val width = arg1 shr 16
                // For example, arg1 = 0x07800438 gives width 1920 and height 1080.
                val height = arg1 and 0xffff
                printLog(Log.INFO, tag, "onVideoSizeUpdate, width: $width, height: $height, playId: $playId")
                callback.onVideoSizeUpdate(playId, width, height)
            }
            66 -> {
                printLog(Log.INFO, tag, "OnCompletion, play complete")
                callback.onCompletion(playId)
            }
            33 -> {
                printLog(Log.INFO, tag, "Seek done")
                callback.onSeekDone()
            }
            34 -> {
                printLog(Log.ERROR, tag, "Seek failed!")
                callback.onSeekFailed()
            }
            72 -> {
                // The network name is read at the moment the error arrives, not when playback
                // started.
                callback.onNetError(playId, "Network error! network: ${getCurrentNetworkType().toNetworkName()}")
            }
            73 -> {
                callback.onNetRetry()
            }
            1879048193 -> {
                logISample(tag, 0.008f) { "onEvent, sei data." }
                // The payload is cast safely, so anything other than a ByteArray reaches the
                // callback as null.
                callback.onSeiData(playId, any as? ByteArray)
            }
            1342177297 -> {
                printLog(Log.INFO, tag, "msg_log_cb, $any")
            }
            1342177313 -> {
                printLog(Log.INFO, tag, "msg_log_redirect, $any")
            }
            else -> {  }
        }
        // Returns 0 for every event, whether handled or not.
        return 0
    }

    // The mask is needed because toLong sign-extends; without it, a low word of -1 would set all
    // 32 high bits.
    private fun combineToLong(low: Int, high: Int): Long = (low.toLong() and 0xFFFFFFFFL) or (high.toLong() shl 32)
}
// </editor-fold>

// =======================================================================================================
// <editor-fold desc="Configurations">
internal fun setCommonConfigs(engn: BBPlayEngn) {
    // Uses the same id that getConfigId gives log_callback, with the int value set to 1.
    engn.setParam(0x1100001C, 1, 0, null) // log_callback
}

/**
 * For example, an input of 1 becomes NET_TYPE_WIFI (1) and 0 becomes NET_TYPE_MOBILE (2); any code
 * other than 1, 0 or -1 becomes NET_TYPE_UNKNOWN.
 */
internal fun getBBPNetworkType(netType: Int): Int = when(netType) {
    1 -> NET_TYPE_WIFI
    0 -> NET_TYPE_MOBILE
    -1 -> NET_TYPE_DISCONNECTED
    else -> NET_TYPE_UNKNOWN
}
// </editor-fold>
