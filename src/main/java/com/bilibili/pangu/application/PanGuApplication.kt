/*
 * Application entry point that picks an IApp delegate for the current process and forwards attach
 * and create to it. attachBaseContext records the system font scale but pins the app's to 1,
 * attaches BiliContext, then builds and attaches the delegate. onCreate first frees stale WebView
 * data-directory locks on Android P and newer, then runs the delegate's create and queues its
 * onApplicationCreated at the front of the main queue.
 */
package com.bilibili.pangu.application

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.core.os.TraceCompat
import cn.solrirex.lib.utils.attachApplication
import com.bilibili.base.BiliContext
import com.bilibili.base.IApp
import com.bilibili.droid.ProcessUtils
import com.bilibili.droid.RomUtils
import com.bilibili.lib.config.BLRemoteConfig
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class PanGuApplication : Application() {

    companion object {
        /**
         * 系统字体缩放比例，在attachBaseContext中记录
         */
        var systemFontScale = 1f


        private const val PROC_NAME_PUSH_SERVICE = ":pushservice"

        private const val PROC_NAME_WEB = ":web"

        private const val PROC_PLAYER = ":player"
    }

    /**
     * appDelegate持有的Application实例
     */
    private lateinit var realApplication: Application

    private lateinit var appDelegate: IApp

    /**
     * Gives each WebView process its own data-directory suffix and frees a left-over lock file.
     * Web and x5loader processes use their name with colons turned to underscores (pkg:web becomes
     * pkg_web), the main process uses its own name, and any other process disables WebView,
     * leaving the suffix empty. Any Throwable is printed and startup goes on.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun clearWebViewLocks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            // A set, so in the main process the two identical paths collapse into one; HashSet
            // does not keep insertion order when iterated.
            val lockFiles = HashSet<String>()
            val processName: String = getCurrentProcessName()
            val absolutePath = dataDir.absolutePath

            var dataSuffix = ""
            if (processName.contains(PROC_NAME_WEB) || processName.contains(":x5loader")) {
                // :web
                val suffix = processName.replace(":", "_")
                WebView.setDataDirectorySuffix(suffix)
                Log.i("BaseBiliApplication", "WebView data suffix: " + processName.replace(":", "_"))
                dataSuffix = suffix
            } else if (processName.indexOf(":") == -1) {
                WebView.setDataDirectorySuffix(processName)
                Log.i("BaseBiliApplication", "$processName is main process")

                dataSuffix = processName
            } else {
                WebView.disableWebView()
            }
            lockFiles.add("$absolutePath/app_webview_$dataSuffix/webview_data.lock")
            lockFiles.add("$absolutePath/app_webview_$processName/webview_data.lock")
            if (RomUtils.isHuaweiRom()) {
                lockFiles.add("$absolutePath/app_hws_webview_$dataSuffix/webview_data.lock")
            }
            // only the first existing lock file is handled
            for (lockFile in lockFiles) {
                val wvlock = File(lockFile)
                if (wvlock.exists()) {
                    removeStaleLock(wvlock)
                    break
                }
            }
        } catch (thr: Throwable) {
            thr.printStackTrace()
        }

    }

    /**
     * Uses Application.getProcessName and falls back to BiliContext when that is empty.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun getCurrentProcessName(): String {
        var process = getProcessName()
        if (TextUtils.isEmpty(process)) {
            process = BiliContext.currentProcessName()
        }
        return process
    }

    /**
     * tryLock succeeding means no other process holds the lock, so it is released at once; a null
     * result means another holder, so the file is deleted and recreated. An exception takes the
     * same delete-and-recreate path if the file exists.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun removeStaleLock(lockFile: File) {
        var lock: FileLock? = null
        var raf: RandomAccessFile? = null
        var channel: FileChannel? = null
        try {
            raf = RandomAccessFile(lockFile, "rw")
            channel = raf.channel
            lock = channel.tryLock()
            if (lock != null) {
                lock.close()
            } else {
                // lock not acquired: delete the lock file and recreate it
                var rst = false
                rst = lockFile.delete()
                createFileIfNeeded(lockFile, rst)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            var rst = false
            if (lockFile.exists()) rst = lockFile.delete()
            createFileIfNeeded(lockFile, rst)
        }
    }

    /**
     * Creates the file only when the delete succeeded and it is now absent; creation errors are
     * printed, not thrown.
     */
    private fun createFileIfNeeded(lockFile: File, rst: Boolean) {
        try {
            if (rst && !lockFile.exists()) {
                lockFile.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun attachBaseContext(base: Context) {
        // Uses base when it is itself an Application, otherwise this instance; that object is what
        // BiliContext and the delegate receive.
        realApplication = if (base is Application) base else this@PanGuApplication
        var context = if (base != null) base else null
        if (realApplication.baseContext != null) {
            context = realApplication.baseContext
        }

        // Records the system font scale, e.g. 1.3, then attaches a context whose configuration
        // overrides fontScale to 1, so app resources ignore the system text size.
        if (context != null) {
            systemFontScale = context!!.resources.configuration.fontScale
            val configuration = Configuration()
            configuration.fontScale = 1f
            context = context!!.createConfigurationContext(configuration)
        }
        super.attachBaseContext(context)

        // init context
        try {
            // A NoClassDefFoundError here is rethrown as IllegalStateException so startup fails
            // with the main-dex hint.
            BiliContext.attachApplication(realApplication)
        } catch (error: NoClassDefFoundError) {
            throw IllegalStateException("Error: please keep BiliContext in main-dex", error)
        }

        appDelegate = createAppDelegate()
        appDelegate.onApplicationAttach(realApplication)
        attachApplication(this)

    }

    override fun onCreate() {
        super.onCreate()
        clearWebViewLocks()

        // init delegate
        appDelegate.onApplicationCreate(realApplication)

        BLRemoteConfig.createInstance(this);

        // onApplicationCreated runs on the main handler after onCreate returns, ahead of messages
        // already queued; finally ends the trace section even if the delegate throws.
        BiliContext.mainHandler.postAtFrontOfQueue {
            try {
                TraceCompat.beginSection("BLA onApplicationCreated")
                appDelegate.onApplicationCreated(realApplication)
            } finally {
                TraceCompat.endSection()
            }
        }
    }

    /**
     * 创建当前进程对应的appDelegate
     */
    private fun createAppDelegate(): IApp {
        val currentProcessName = ProcessUtils.processName()
        // The main process is checked first. Full names ending with the web or player tag get their
        // own delegate, and all others get BaseAppProc.
        return if (ProcessUtils.isMainProcess()) {
            // For example pkg:web gets WebAppProc, while pkg:pushservice, matching no branch, gets
            // BaseAppProc.
            MainAppProc()
        } else if (currentProcessName.endsWith(PROC_NAME_WEB)) {
            WebAppProc()
        } else if (currentProcessName.endsWith(PROC_PLAYER)) {
            PlayerAppProc()
        } else {
            BaseAppProc()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Keeps systemFontScale in step with each configuration change, before super runs.
        systemFontScale = newConfig.fontScale
        super.onConfigurationChanged(newConfig)
    }

}
