/*
 * Supplies WebConfig with app-wide services by implementing ConfigDelegate: flags and config
 * values come from ConfigManager, network state from GlobalNetworkController, version from
 * Foundation and tracking from Neurons. init passes this object to WebConfig.
 */
package com.bilibili.pangu.application

import android.app.Application
import com.bilibili.app.comm.bh.utils.ConfigDelegate
import com.bilibili.app.comm.bh.utils.WebConfig
import com.bilibili.base.util.GlobalNetworkController
import com.bilibili.lib.blconfig.ConfigManager
import com.bilibili.lib.foundation.Foundation
import com.bilibili.lib.neuron.api.Neurons
import java.io.File

object WebConfigHelper : ConfigDelegate {
    /**
     * Both lambdas cast the looked-up value, so a stored value of another type fails at the cast.
     */
    override fun config(): (String, String) -> String = { key, value -> ConfigManager.config().get(key, value) as String }

    override fun ab(): (String, Boolean) -> Boolean = { key, value -> ConfigManager.ab().get(key, value) as Boolean }

    fun init(application: Application) {
        WebConfig.init(application, this)
    }

    override fun enableJsbUrlPattern(): Boolean {
        return false
    }

    override fun needLoadX5SingleProc(): Boolean {
        // Comparing with true makes a missing or null flag count as false.
        return ConfigManager.ab().get("load_x5_dex_single_proc") == true
    }

    override fun isNetworkAllowed(): Boolean {
        return GlobalNetworkController.isNetworkAllowed()
    }

    override fun debugShowToast(text: String) {}

    override fun getInternalVersion(): Int {
        return Foundation.instance().apps.internalVersionCode
    }

    override fun reportTrackT(event: String, map: Map<String, String?>?, sampler: () -> Boolean) {
        // The sampler is re-wrapped in a lambda, so it is invoked only when Neurons calls it.
        Neurons.trackT(false, event, map, 2) { sampler.invoke() }
    }

    override fun enableWriteX5Log(): Boolean {
        // Only the exact string "1" enables X5 log writing; the default "0" disables it.
        return ConfigManager.config().get("webview.enable_write_x5_log", "0") == "1"
    }

    /**
     * Always returns null, so no mod file is ever supplied.
     */
    override fun getModFile(id: String, md5: String, digest: String): File? {
        return null
    }
}
