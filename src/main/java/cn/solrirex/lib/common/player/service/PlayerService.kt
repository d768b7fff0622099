/*
 * Wires the base player service to a ServicePlayer that shares the service's mediaSession and to
 * an AlphaVideoPlayer built on the application context. It exposes a binder whose calls log and
 * then forward to those players. Transitions run on the main thread. Config bundles are converted
 * on IO, and the result is applied on Main to whichever players exist at that moment.
 */
package cn.solrirex.lib.common.player.service

import android.os.Bundle
import android.util.Log
import cn.solrirex.lib.common.player.player.internal.ServicePlayer
import cn.solrirex.lib.common.player.service.alphavideo.AlphaVideoPlayer
import cn.solrirex.lib.common.player.toPlayerConfigs
import cn.solrirex.lib.framework.player.service.BasePlayerService
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.runOnMain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerService : BasePlayerService<ServicePlayer, AlphaVideoPlayer>() {

    override val tag: String = "PlayerService"

    override val binder = MediaServiceImpl()

    override fun createAlphaVideoPlayer(): AlphaVideoPlayer {
        return AlphaVideoPlayer(applicationContext)
    }

    override fun createPlayer(): ServicePlayer {
        val player = ServicePlayer()
        printLog(Log.INFO, tag, "Create ServicePlayer.")
        // The player gets whatever mediaSession holds when createPlayer runs.
        player.mediaSession = mediaSession
        return player
    }

    protected inner class MediaServiceImpl : BaseMediaServiceImpl() {

        override fun transitionCore(playerIndex: Int, targetIndex: Int, targetFrom: String?, extras: Bundle?) {
            printLog(Log.INFO, tag(playerIndex), "transitionCore")
            // Posts to the main thread whatever thread the binder call arrives on, and uses the
            // non-null player, unlike the config methods below.
            runOnMain {
                player.transitionCore(playerIndex, targetIndex, targetFrom, extras)
            }
        }

        override fun updateCommonConfig(configs: Bundle?) {
            printLog(Log.INFO, tag, "updateCommonConfig, configs: $configs")
            launch(Dispatchers.IO) {
                // A null bundle, or a null conversion result, stops here and nothing is applied.
                configs?.toPlayerConfigs(tag)?.let { playerConfigs ->
                    if (playerConfigs.isNotEmpty()) {
                        // Empty results are skipped. Common configs reach both players, and a
                        // player not yet created is passed over through its nullable reference.
                        withContext(Dispatchers.Main) {
                            nullablePlayer?.updateCommonConfig(playerConfigs)
                            nullableAlphaPlayer?.updateConfig(playerConfigs)
                        }
                    }
                }
            }
        }

        override fun updateConfig(playerIndex: Int, configs: Bundle?) {
            printLog(Log.INFO, tag(playerIndex), "updateConfig")
            launch(Dispatchers.IO) {
                // Unlike updateCommonConfig, an empty result still goes through, and only the main
                // player receives it.
                configs?.toPlayerConfigs(tag)?.let { playerConfigs ->
                    withContext(Dispatchers.Main) {
                        nullablePlayer?.updateConfig(playerIndex, playerConfigs)
                    }
                }
            }
        }

    }

}
