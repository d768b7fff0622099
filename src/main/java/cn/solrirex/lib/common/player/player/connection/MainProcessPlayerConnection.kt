/*
 * Forwards player kernel config updates from the main process to a MainProcessPlayer. Each update
 * runs the caller's lambda on a fresh Bundle inside an IO coroutine, then converts the Bundle with
 * toPlayerConfigs. The result goes to the player's shared or per-index update method. A null
 * conversion result drops the update silently, and a player of any other type only logs an error.
 */
package cn.solrirex.lib.common.player.player.connection

import android.os.Bundle
import android.util.Log
import cn.solrirex.lib.common.player.toPlayerConfigs
import cn.solrirex.lib.common.player.player.internal.MainProcessPlayer
import cn.solrirex.lib.framework.player.connection.BaseMainProcessPlayerConnection
import cn.solrirex.lib.utils.printLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 主进程播放器连接
 *
 */
class MainProcessPlayerConnection :
    BaseMainProcessPlayerConnection(player = MainProcessPlayer()) {

    override val tag = "MainProcessPlayerConnection"

    init {
        printLog(Log.INFO, tag, "init")
    }

    /**
     * 更新播放器的内核配置
     *
     * @param config 配置内容
     */
    fun updateCommonConfig(
        config: (Bundle.() -> Unit)
    ) {
        // The update runs asynchronously on Dispatchers.IO, so the call returns before the config
        // is applied, and the config lambda itself runs on that IO thread.
        launch(Dispatchers.IO) {
            val bundle = Bundle().also(config)
            bundle.toPlayerConfigs(tag)?.let {
                // Copying the property to a local lets the is-check smart cast hold, since a
                // property read cannot be smart cast safely.
                val player = player
                if (player is MainProcessPlayer) {
                    player.updateCommonConfig(it)
                } else {
                    printLog(
                        Log.ERROR, tag,
                        "Update config failed, the player is not a instance of MainProcessPlayer."
                    )
                }
            }
        }
    }

    /**
     * 更新播放器的内核配置
     *
     * @param playerIndex 更新配置的播放器序号
     * @param config 配置内容
     */
    fun updateConfig(
        playerIndex: Int,
        config: (Bundle.() -> Unit)
    ) {
        launch(Dispatchers.IO) {
            val bundle = Bundle().also(config)
            // Same flow as the shared update, except the converted configs target only the player
            // at playerIndex.
            bundle.toPlayerConfigs(tag)?.let {
                val player = player
                if (player is MainProcessPlayer) {
                    player.updateConfig(playerIndex, it)
                } else {
                    printLog(
                        Log.ERROR, tag,
                        "Update config failed, the player is not a instance of MainProcessPlayer."
                    )
                }
            }
        }
    }
}
