/*
 * Configures CrashReporter for the current process, then attaches build serial, buvid and member
 * id to it. Of the three boolean Config flags, the first and third are true only in the main
 * process. The second is also true in any process whose name ends with ":web".
 */
package com.bilibili.pangu.application

import android.content.Context
import com.bilibili.droid.ProcessUtils
import com.bilibili.lib.buvid.BuvidHelper
import com.bilibili.lib.crashreport.Config
import com.bilibili.lib.crashreport.CrashCallback
import com.bilibili.lib.crashreport.CrashReporter
import com.bilibili.lib.foundation.fapps
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.utils.ChannelNameUtil

object CrashReporterHelper {
    /**
     * Every crash map goes to Neurons.trackCrash with a lambda that returns true. The reporter
     * then gets a copy of the map.
     */
    private val sCrashCallback = object : CrashCallback {
        override fun onCrash(info: MutableMap<String, String>): MutableMap<String, String> {
            Neurons.trackCrash(info) { true }
            return info.toMutableMap()
        }
    }

    private const val BUILD_TIME_KEY = "buildTime"
    private const val BUILD_BUVID = "buvid"

    fun initCrashReporter(context: Context) {
        val processName = ProcessUtils.processName()
        val isMainProcess = ProcessUtils.isMainProcess()

        val config = Config(
            "4f91021c96",
            fapps.internalVersionCode.toString(),
            ChannelNameUtil.getPackageChannel(),
            "",
            isMainProcess,
            isMainProcess || processName.endsWith(":web"),
            isMainProcess,
            crashCallback = sCrashCallback
        )

        CrashReporter.INSTANCE.init(context, config)
        CrashReporter.INSTANCE.apply {
            // The build serial gets a "b" prefix, e.g. serial 123 is stored as "b123".
            putUserData(context, BUILD_TIME_KEY, "b" + fapps.fawkesBuildSN)
            // An exception from reading the buvid is swallowed, so setUserId below still runs.
            try {
                putUserData(context,  BUILD_BUVID, BuvidHelper.getBuvid())
            } catch (_: Exception) {

            }
            // getMid() is converted to a string as is, with no check that an account is logged in.
            setUserId(context, PanguAccount.getMid().toString())
        }
    }
}
