/*
 * Decides whether the X5 web core may be used and starts its initialisation, keeping its state in
 * one preferences file that every method reads or writes. initCore first asks shouldEnableX5,
 * which weighs CPU support, the loader process, a feature flag and a per-version fallback flag.
 * Its init callback records a successful load, and in a ":x5loader" process commits that record
 * and kills the process. handleFallback sets the fallback flag after a quick TBS-related failure,
 * but shouldFallback is read only once, so a new flag takes effect on a later process start. A
 * separate forced core mode is stored for debugSwitch to cycle through.
 */
package com.bilibili.app.comm.bh.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.IntRange
import com.bilibili.app.comm.bh.report.BiliWebMonitor
import com.bilibili.droid.ProcessUtils
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.foundation.Foundation
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.utils.TbsLogClient
import java.util.HashMap
import tv.danmaku.android.log.BLog
import tv.danmaku.android.util.CpuUtils

/**
 * X5 Core Controller, for init, etc
 *
 * 1. x5 can be loaded in a single ":x5loader" process, which is killed after init finished
 * 2. a quick tbs related crash disables x5 loading for the current version, See [shouldFallback]
 */
object WebCoreController {
    const val TAG = "WebCoreController"

    const val CORE_DEFAULT = 0
    const val CORE_X5 = 1
    const val CORE_SYSTEM = 2

    /**
     * Evaluated once when the object is first accessed, so a flag change is only seen in a new
     * process.
     */
    private val enableX5FF = WebConfig.ab(
            "ff_x5_enable_43993",
            WebConfig.configDelegate.defaultEnableX5
    ) as Boolean

    private val enableCoreFallbackFF = WebConfig.ab("ff_x5_crash_fallback", true) as Boolean

    /**
     * Compared with endTime - startTime in handleFallback; a difference of exactly 30000 still
     * counts as quick.
     */
    private const val QUICK_CRASH_ELAPSE = 30 * 1000
    private const val PREF_NAME = "web_core_controller"

    /**
     * if the fallback state is dirty, will disable the feature, see [handleFallback]
     */
    private var keyFallback: String = "webkit_core_fallback_${Foundation.instance().apps.versionCode}"

    /**
     * Must stay declared after keyFallback, because initialisers run in order and this read needs
     * the key already set.
     */
    private var shouldFallback: Boolean = kotlin.run {
        Foundation.instance().app.getBLSharedPreferences(PREF_NAME, true)
                .getBoolean(keyFallback, false)
    }

    private const val KEY_FALLBACK_PREFIX = "webkit_core_fallback_"

    private const val KEY_WEB_CORE = "webkit_core_type"
    const val KEY_X5_LOADED = "x5_webkit_loaded"

    /**
     * init X5 or use system WebView
     *
     * @param application needed for x5 init, should be app
     */
    fun initCore(application: Application) {
        // An early return here leaves hasInitX5 false.
        if (!shouldEnableX5()) return

        val map = HashMap<String, Any?>()
        map["use_private_classloader"] = true

        // The calls before QbSdk.M configure the SDK, so they must stay ahead of it.
        if (!WebConfig.configDelegate.isNetworkAllowed()) {
            QbSdk.r()
        }

        if (!WebConfig.configDelegate.enableWriteX5Log()) {
            BLog.i(TAG, "disable write x5 log")
            // Routes SDK logging into BLog, mapping d and v to info, and turns both of the SDK's
            // own log writers into no-ops.
            val tbsLogClient = object : TbsLogClient(application) {
                override fun d(tag: String?, msg: String?) {
                    BLog.i("QbSdk-$tag", msg)
                }

                override fun e(tag: String?, msg: String?) {
                    BLog.e("QbSdk-$tag", msg)
                }

                override fun i(tag: String?, msg: String?) {
                    BLog.i("QbSdk-$tag", msg)
                }

                override fun v(tag: String?, msg: String?) {
                    BLog.i("QbSdk-$tag", msg)
                }

                override fun w(tag: String?, msg: String?) {
                    BLog.w("QbSdk-$tag", msg)
                }

                // x5 log writing is disabled
                override fun writeLog(logInfo: String?) {}

                // x5 log writing is disabled
                override fun writeLogToDisk() {}
            }
            QbSdk.Q(tbsLogClient)
        }

        QbSdk.G(map)
        QbSdk.M(application, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                BLog.i(TAG, " onViewInitFinished has Finished")
            }

            @SuppressLint("ApplySharedPref", "CommitPrefEdits")
            override fun onViewInitFinished(webCoreEnable: Boolean) {
                // The editor exists only on success; a failed init writes nothing, so an earlier
                // true KEY_X5_LOADED is never reset here.
                var editor: SharedPreferences.Editor? = null
                BLog.i(TAG, " onViewInitFinished is $webCoreEnable")
                editor = if (webCoreEnable) {
                    Foundation.instance().app.getBLSharedPreferences(PREF_NAME, true)
                            .edit()
                            .putBoolean(KEY_X5_LOADED, webCoreEnable)
                } else {
                    null
                }

                // The loader process commits synchronously because it is killed on the next line,
                // and an asynchronous apply could be lost. On failure it is not killed.
                if (ProcessUtils.myProcName().contains(":x5loader")) {
                    if (editor != null) {
                        editor.commit()
                        // kill process after init finished
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                } else {
                    // Other processes record success asynchronously and keep running.
                    editor?.apply()
                }
            }
        })
        // Set as soon as QbSdk.M returns, before either callback, so it marks that init was
        // started, not finished.
        hasInitX5 = true
    }

    // mark pre-load starts
    @Volatile
    private var hasInitX5 = false

    /**
     * Reads the volatile flag, so threads other than the one that ran initCore see its write.
     */
    fun hasInitX5(): Boolean {
        return hasInitX5
    }

    /**
     *  should pre-create new process for x5-core
     */
    internal fun shouldEnableX5(isPreExecute: Boolean = false): Boolean {
        // x5 is not used on unsupported cpus
        if (CpuUtils.isUnsupportedCpu(Foundation.instance().app)) {
            return false
        }

        // The loader process bypasses the feature flag, the fallback flag and the single-process
        // rule, so only the CPU check can stop it.
        if (isX5LoaderProcess()) {
            BLog.i(TAG, "is x5 loader process")
            return true
        }

        if (!enableX5FF || shouldFallback) {
            BLog.i(TAG, "not enable x5")
            return false
        }

        // if combine single proc for load x5 dex, need load separately
        if (needLoadX5SingleProc()) {
            BLog.i(TAG, "needLoadX5SingleProc, isX5Loaded:${isX5Loaded()}, booting:$isPreExecute")
            // enable when booting or already loaded
            if (isPreExecute) return true
            return if (isX5Loaded()) {
                true
            } else {
                false
            }
        }
        BLog.i(TAG, "enable x5, not single process")
        return true
    }

    /**
     * load x5-core and combine single proc, need load separately
     */
    fun needLoadX5SingleProc(): Boolean {
        return WebConfig.configDelegate.needLoadX5SingleProc()
    }

    /**
     * Reads the flag written in onViewInitFinished; no method here clears it.
     */
    fun isX5Loaded(): Boolean {
        return Foundation.instance().app.getBLSharedPreferences(
                PREF_NAME, true)
                .getBoolean(KEY_X5_LOADED, false)
    }

    fun isX5LoaderProcess(): Boolean {
        return ProcessUtils.myProcName().contains(":x5loader")
    }

    /**
     * 设置强制的 webview 版本号
     */
    fun forceSwitchToWebCore(context: Context, @IntRange(from = 0, to = 2) core: Int) {
        // The IntRange annotation is only a lint hint; the value is stored without a runtime
        // check.
        Foundation.instance().app.getBLSharedPreferences(
                PREF_NAME, true).edit().putInt(KEY_WEB_CORE, core).apply()
    }

    /**
     * 手动切换测试，并且返回当前切换后的状态
     */
    fun debugSwitch(context: Context): String {
        // Cycles default, then X5, then system: a stored 2 gives (2 + 1) % 3 = 0, which maps to
        // "default".
        val nextType = (getCurrentCoreMode(context) + 1) % 3
        forceSwitchToWebCore(context, nextType)
        return when (nextType) {
            CORE_DEFAULT -> {
                "default"
            }
            CORE_X5 -> {
                "X5"
            }
            CORE_SYSTEM -> {
                "system"
            }
            else -> "none"
        }
    }

    /**
     * 获取当前的模式
     */
    fun getCurrentCoreMode(context: Context): Int {
        return Foundation.instance().app.getBLSharedPreferences(
                PREF_NAME, true).getInt(KEY_WEB_CORE, CORE_DEFAULT)
    }

    /**
     * The key includes the versionCode, so a new app version starts without a fallback; the write
     * is asynchronous.
     */
    private fun markFallback() {
        Foundation.instance().app.getBLSharedPreferences(
                PREF_NAME, true)
                .edit().putBoolean(keyFallback, true).apply()
    }

    /**
     * Plain substring match on a path or message; null never matches.
     */
    private fun isTbsRelated(url: String?): Boolean {
        if (url == null) return false
        return url.contains("app_tbs") ||
                url.contains("com.tencent.smtt") ||
                url.contains("com.tencent.tbs")
    }

    /**
     * 触发 fallback 的条件，如果没有满足的话，不管
     * 1. 时间小于 30S，这种情况认为快速失败
     * 2. 含有特定的文件路径
     */
    fun handleFallback(startTime: Long, endTime: Long, url: String?, error: String?) {
        if (!enableCoreFallbackFF) return
        // Example: start 1000 and end 25000 give 24000 <= 30000, and an error containing
        // "com.tencent.smtt" passes, so the fallback is marked. The report message prefers error,
        // then url.
        if (endTime - startTime <= QUICK_CRASH_ELAPSE
                && (isTbsRelated(url) || isTbsRelated(error))) {
            markFallback()
            BiliWebMonitor.reportError(
                    "",
                    "core",
                    "fallback",
                    "",
                    error ?: url ?: ""
            )
        }
    }

}
