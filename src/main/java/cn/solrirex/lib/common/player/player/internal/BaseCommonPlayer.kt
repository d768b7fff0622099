/*
 * Creates player cores through createPlayerCore and pushes kernel configs to them. Both update
 * methods drop the suspend_decode and resume_decode keys before storing anything. Shared configs
 * merge into playerConfigsCommon, and per-player configs go into mPlayerConfigsSpecific under
 * their index. BBPlayerCore cores still receive the unfiltered configs directly.
 */
package cn.solrirex.lib.common.player.player.internal

import android.util.Log
import androidx.annotation.WorkerThread
import androidx.collection.forEach
import cn.solrirex.lib.common.player.PlayerConfig
import cn.solrirex.lib.common.player.createPlayerCore
import cn.solrirex.lib.common.player.core.bbp.BBPlayerCore
import cn.solrirex.lib.common.player.core.bbp.playerConfigsCommon
import cn.solrirex.lib.framework.player.BasePlayer
import cn.solrirex.lib.framework.player.PlayerCore
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.CollectionKt.putAllSafely
import java.util.HashMap
import java.util.LinkedHashMap

abstract class BaseCommonPlayer : BasePlayer() {

    /**
     * Maps a player index to the configs stored for that player, created on first access.
     */
    protected val mPlayerConfigsSpecific by lazy {
        HashMap<Int, LinkedHashMap<String, PlayerConfig>>()
    }

    /**
     * True for every key except the two decode commands, so those commands reach live cores but
     * are never stored.
     */
    private val String.isNotDecodeKey: Boolean
        get() = this != "suspend_decode" && this != "resume_decode"

    /**
     * Null type or from become empty strings, and this player serves as the core's coroutine
     * scope.
     */
    override fun createNewCore(
        playerIndex: Int,
        type: String?,
        from: String?
    ): PlayerCore = createPlayerCore(
        scene = tag,
        scope = this,
        id = playerIndex,
        playerType = type.orEmpty(),
        serviceName = from.orEmpty()
    )

    /**
     * 更新当前进程的共用配置至播放器
     *
     * @param configs 共用配置
     */
    @WorkerThread
    internal fun updateCommonConfig(configs: LinkedHashMap<String, PlayerConfig>) {
        printLog(Log.INFO, tag, "updateCommonConfig")
        LinkedHashMap<String, PlayerConfig>().let { m ->
            configs.forEach { (key, value) ->
                if (key.isNotDecodeKey) {
                    m[key] = value
                }
            }
            // putAll overwrites matching keys and keeps the rest. For example, stored {a:1} plus
            // {a:2, suspend_decode:x} becomes {a:2}.
            playerConfigsCommon.putAll(m)
        }
        // Only cores that are BBPlayerCore are updated; other core types ignore the change.
        playerArray.forEach { _, value ->
            if (value is BBPlayerCore) {
                value.setPlayerConfigs(configs)
            }
        }
    }

    /**
     * 更新特定播放器的内核配置
     *
     * @param playerIndex 播放器序号
     * @param configs 配置内容
     */
    internal fun updateConfig(playerIndex: Int, configs: LinkedHashMap<String, PlayerConfig>) {
        printLog(Log.INFO, tag(playerIndex), "updateConfig")
        // Null when no core exists at this index; the config is then only stored.
        val playerCore = playerArray[playerIndex]
        LinkedHashMap<String, PlayerConfig>().let { m ->
            configs.forEach { (key, value) ->
                if (key.isNotDecodeKey) {
                    m[key] = value
                }
            }
            // Stores the filtered map for playerIndex through putAllSafely.
            putAllSafely(mPlayerConfigsSpecific, playerIndex, m)
        }
        if (playerCore is BBPlayerCore) {
            playerCore.setPlayerConfigs(configs)
        }
    }
}
