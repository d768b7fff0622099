/*
 * Reads player settings from the "blkv_default" key-value store and writes them back under the
 * same keys. Both player types default to "exo", and the override switch defaults to true.
 * setPlayerType writes only when the override switch is on, the type is non-blank and in
 * playerTypes, and the scene is "global" or "main". setBBPlayer stores two flags and then sends
 * the same values as a Bundle to two connections.
 */
package cn.solrirex.lib.common.player

import android.os.Bundle
import android.util.Log
import cn.solrirex.lib.utils.getKvsValueJava
import cn.solrirex.lib.utils.printLog
import cn.solrirex.lib.utils.setKvsValue

object PlayerPrefs {

    @JvmStatic
    fun playerTypeGlobal(): String {
        return getKvsValueJava(
            "player_type",
            "exo",
            "blkv_default"
        )
    }

    @JvmStatic
    fun playerTypeMain(): String {
        return getKvsValueJava(
            "player_type_main",
            "exo",
            "blkv_default"
        )
    }

    @JvmStatic
    fun playerTypeOverrideEnabled(): Boolean {
        return getKvsValueJava("player_server_override_enabled", true, "blkv_default")
    }

    @JvmStatic
    fun setBBPlayer(useCronet: Boolean, useHardwareDecoder: Boolean) {
        printLog(Log.INFO, "PlayerPrefs", "setBBPlayer, useCronet: $useCronet, useHardwareDecoder: $useHardwareDecoder")
        setKvsValue("player_use_cronet", useCronet)
        setKvsValue("player_use_hardware_decoder", useHardwareDecoder)

        // The same lambda fills each connection's Bundle, so both connections get identical keys
        // and values.
        val config: (Bundle) -> Unit = {
            it.putBoolean("enable_cronet", useCronet)
            it.putBoolean("use_hardware_decoder", useHardwareDecoder)
        }
        playerServiceConnection.updateCommonConfig(config)
        mainProcessPlayerConnection.updateCommonConfig(config)
    }

    @JvmStatic
    fun setPlayerType(playerType: String?, scene: String?) {
        printLog(Log.INFO, "PlayerPrefs", "setPlayerType: $playerType, player scene: $scene")
        // Turning the override switch off, or passing a null or blank type, leaves the stored
        // types as they are.
        if (!playerTypeOverrideEnabled() || playerType.isNullOrBlank()) return
        if (playerType !in playerTypes) return
        // Any other scene, including null, stores nothing.
        if (scene == "global") {
            setPlayerTypeGlobal(playerType)
        } else if (scene == "main") {
            setPlayerTypeMain(playerType)
        }
    }

    @JvmStatic
    fun setPlayerTypeGlobal(playerType: String): Boolean {
        // Returns whatever setKvsValue reports, and setPlayerType ignores this result.
        return setKvsValue("player_type", playerType)
    }

    @JvmStatic
    fun setPlayerTypeMain(playerType: String): Boolean {
        return setKvsValue("player_type_main", playerType)
    }

    @JvmStatic
    fun setPlayerTypeOverrideEnabled(enabled: Boolean) {
        setKvsValue("player_server_override_enabled", enabled)
    }
}
