/*
 * Application base that forwards lifecycle calls to an IApp returned by the subclass's currentApp.
 * attachBaseContext picks the real Application, attaches BiliContext, calls onApplicationAttach
 * and only then stores the IApp in self. onCreate sets a per-process WebView data directory, calls
 * onApplicationCreate, then posts onApplicationCreated to the front of the main queue. Because
 * self and realApplication are lateinit, onCreate and onTrimMemory require attachBaseContext to
 * have run first. The class also supplies the WorkManager configuration and routes activity
 * lifecycle callbacks either to the platform or to BiliContext.
 */
package com.bilibili.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.core.os.TraceCompat
import androidx.work.Configuration
import com.bilibili.droid.RomUtils
import java.io.File
import java.io.RandomAccessFile
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseBiliApplication : Application(), Configuration.Provider {

    /**
     * Either the Application passed in as base, when this instance wraps another one, or this
     * itself; every IApp callback receives it.
     */
    protected lateinit var realApplication: Application
    private lateinit var self: IApp

    override fun getApplicationContext(): Context {
        // The fallback only helps once attachBaseContext has set realApplication.
        return baseContext?.applicationContext ?: realApplication
    }

    /**
     * Public entry to the protected attachBaseContext, so other code can attach a base context to
     * this instance.
     */
    fun attachBaseContextWrapper(base: Context) {
        attachBaseContext(base)
    }

    override fun attachBaseContext(base: Context) {
        // When base is an Application, its own base context is attached below, so this instance
        // and the real application share one underlying context.
        realApplication = if (base is Application) base else this
        super.attachBaseContext(realApplication.baseContext ?: base)
        try {
            BiliContext.attachApplication(realApplication)
        } catch (throwable: NoClassDefFoundError) {
            throw IllegalStateException("Error: please keep BiliContext in main-dex", throwable)
        }
        val app = try {
            TraceCompat.beginSection("BLA findApp")
            currentApp()
        } finally {
            TraceCompat.endSection()
        }
        try {
            TraceCompat.beginSection("BLA onApplicationAttach")
            app.onApplicationAttach(realApplication)
        } finally {
            TraceCompat.endSection()
        }
        // Assigned only after onApplicationAttach returns, so if that call throws, self stays
        // uninitialized.
        this.self = app
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun resolveProcessName(): String {
        // TextUtils.isEmpty treats null and "" alike, so either result falls back to BiliContext's
        // process name.
        return getProcessName().takeUnless {
            TextUtils.isEmpty(it)
        }
                ?: BiliContext.currentProcessName()
    }

    /**
     * Creates the file only when createOnly is true and it does not exist yet; callers pass
     * whether a delete succeeded. IO errors are printed, not rethrown.
     */
    private fun createFileIfAbsent(file: File, createOnly: Boolean) {
        try {
            if (createOnly && !file.exists()) {
                file.createNewFile()
            }
        } catch (ioe: Exception) {
            ioe.printStackTrace()
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private fun releaseStaleLock(lockFile: File) {
        try {
            // If the lock is acquired, the file is unlocked at once and kept. A null result means
            // another process holds it, so the file is deleted and recreated only if that delete
            // succeeded.
            RandomAccessFile(lockFile, "rw").channel.tryLock()?.also {
                it.close()
            } ?: createFileIfAbsent(lockFile, createOnly = lockFile.delete())
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure, the file is recreated only when it existed and could be deleted.
            createFileIfAbsent(lockFile, if (lockFile.exists()) lockFile.delete() else false)
        }
    }

    // 为当前进程设置 WebView 数据目录后缀，并检查已存在的 lock 文件
    @TargetApi(Build.VERSION_CODES.P)
    private fun configureWebViewDataDirectory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val lockFiles = HashSet<String>()
                val processName = resolveProcessName()
                val dataDirName = dataDir.absolutePath
                // For example "pkg:web" gives suffix "pkg_web", the main process "pkg" uses "pkg"
                // itself, and any other sub-process such as "pkg:push" disables WebView and gets
                // "".
                val webDataSuffix = when {
                    processName.contains(":web") || processName.contains(":x5loader") -> {
                        processName.replace(":", "_").also {
                            WebView.setDataDirectorySuffix(it)
                            Log.i("BaseBiliApplication", "WebView data suffix: ${processName.replace(":", "_")}")
                        }
                    }
                    processName.indexOf(":") == -1 -> {
                        processName.also {
                            WebView.setDataDirectorySuffix(processName)
                            Log.i("BaseBiliApplication", "$processName is main process")
                        }
                    }
                    else -> {
                        WebView.disableWebView()
                        ""
                    }
                }
                // For the main process both paths are the same and the HashSet keeps one. For
                // ":web" processes they differ, underscore versus colon.
                lockFiles.add(dataDirName + "/app_webview" + "_$webDataSuffix/" + "webview_data.lock")
                lockFiles.add(dataDirName + "/app_webview" + "_$processName/" + "webview_data.lock")

                // On ROMs matched by RomUtils.isHuaweiRom(), a third path under app_hws_webview is
                // also checked.
                if (RomUtils.isHuaweiRom()) {
                    lockFiles.add(dataDirName + "/app_hws_webview" + "_$webDataSuffix/" + "webview_data.lock")
                }
                // Only the first existing lock file is handled because of the break, and HashSet
                // order decides which one that is.
                for (lockFilePath in lockFiles) {
                    val lockFile = File(lockFilePath)
                    if (lockFile.exists()) {
                        releaseStaleLock(lockFile)
                        break
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable is swallowed so startup continues. setDataDirectorySuffix and
                // disableWebView throw if WebView was already used in this process.
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        try {
            TraceCompat.beginSection("BLA onApplicationCreate")
            // Runs before onApplicationCreate so the suffix is set before IApp code can create a
            // WebView.
            configureWebViewDataDirectory()
            self.onApplicationCreate(realApplication)
        } finally {
            TraceCompat.endSection()
        }
        // postAtFrontOfQueue makes onApplicationCreated run ahead of messages already queued on
        // the main looper, once onCreate has returned.
        BiliContext.mainHandler.postAtFrontOfQueue {
            try {
                TraceCompat.beginSection("BLA onApplicationCreated")
                self.onApplicationCreated(realApplication)
            } finally {
                TraceCompat.endSection()
            }
        }
    }

    /**
     * Pool size is max(2, min(cores - 1, 4)): 8 cores give 4 threads, 4 cores give 3, and 2 cores
     * give 2.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        // WorkManager 专用线程池
        return Configuration.Builder()
                .setExecutor(
                        Executors.newFixedThreadPool(
                                kotlin.math.max(
                                        2,
                                        kotlin.math.min(Runtime.getRuntime().availableProcessors() - 1, 4)
                                ),
                                object : ThreadFactory {
                                    // Per-factory counter, so threads are named
                                    // bili-workmanager#1, #2 and so on.
                                    private val threadCounter = AtomicInteger(1)

                                    @SuppressLint("NewThread")
                                    override fun newThread(r: Runnable): Thread {
                                        return Thread(r, "bili-workmanager#" + threadCounter.getAndIncrement())
                                    }
                                }
                        )
                )
                .setMinimumLoggingLevel(Log.VERBOSE)
                .build()
    }

    abstract fun currentApp(): IApp

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        self.onTrimMemory(level)
    }

    /**
     * Callbacks of type BiliContext.ActivityLifecycleCallback go to the real Application's
     * platform registry, and all other callbacks go to BiliContext. The unregister method below
     * applies the same test, so each callback is removed from the registry it was added to.
     */
    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        if (callback is BiliContext.ActivityLifecycleCallback) {
            if (realApplication == this) {
                super.registerActivityLifecycleCallbacks(callback)
            } else {
                realApplication.registerActivityLifecycleCallbacks(callback)
            }
        } else {
            BiliContext.registerActivityLifecycleCallbacks(callback)
        }
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        if (callback is BiliContext.ActivityLifecycleCallback) {
            if (realApplication == this) {
                super.unregisterActivityLifecycleCallbacks(callback)
            } else {
                realApplication.unregisterActivityLifecycleCallbacks(callback)
            }
        } else {
            BiliContext.unregisterActivityLifecycleCallbacks(callback)
        }
    }

    override fun toString(): String {
        // Example output: "BiliApplication(pkg)@1a2b3c", the package name plus the identity hash
        // in hex.
        return "BiliApplication($packageName)@${Integer.toHexString(hashCode())}"
    }
}
