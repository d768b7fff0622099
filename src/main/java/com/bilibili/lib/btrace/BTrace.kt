/*
 * Coordinates tracers as one process-wide singleton, and init must run first. init fills the trace
 * directory, the result holder, the default delegate and the monitor. launch and
 * beginMethodSection enable tracers on the main thread and remember them in tracerList. quit and
 * endMethodSection disable them. Settings are written into config through the setters.
 */
package com.bilibili.lib.btrace

import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bilibili.lib.btrace.file.FileUtil
import com.bilibili.lib.btrace.fps.FrameConfig
import com.bilibili.lib.btrace.fps.FrameTracerScene
import com.bilibili.lib.btrace.jank.JankConfig
import java.io.File

object BTrace {

    private const val TAG = "btrace"

    private var applicationContext: Context? = null

    private var hasInit = false

    internal var launching: Boolean = false

    internal var monitor: TracerMonitor? = null


    internal var launchTime: Long = System.currentTimeMillis()

    val config = BTraceConfig()

    internal var delegate: BTraceDelegate? = null

    internal var traceResult: TraceResult? = null

    internal var methodTracePath: String = ""

    /**
     * Turning merging on creates the method trace file only once, while the path is still empty.
     * Turning it off keeps the path.
     */
    var methodTraceMerge = false
        set(value) {
            if (value && TextUtils.isEmpty(methodTracePath)) {
                methodTracePath = FileUtil.initTraceFile("method", System.nanoTime().toString())
            }
            field = value
        }

    private val mainHandler = Handler(Looper.getMainLooper())

    private val tracerList = HashSet<BaseTracer>()

    var finishCallback: ((TraceResult) -> Unit)? = null


    private fun createDefaultDelegate(): BTraceDelegate {
        return BTraceDelegate(DefaultLogger(), DefaultLopperPrinterHost(), DefaultUploader())
    }


    /**
     * Runs the task inline when called on the main looper and posts it otherwise, so a tracer may
     * be enabled only after the caller returns.
     */
    private fun runOnMainThread(task: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.invoke()
        } else {
            mainHandler.post { task.invoke() }
        }
    }

    private fun disableTracers() {
        for (tracer in tracerList) {
            tracer.disable()
        }
    }

    fun beginMethodSection() {
        if (!hasInit) {
            Logger.w(TAG, "please init btrace")
            return
        }
        // The flag is set before the enable task runs, so isLaunching is already true while
        // enabling is still pending.
        launching = true
        runOnMainThread { MethodTracer.enable() }

        tracerList.add(MethodTracer)
    }

    fun delegate(delegate: BTraceDelegate) {
        this.delegate = delegate
    }

    fun endMethodSection() {
        quit()
    }

    fun init(application: Application) {
        hasInit = true
        applicationContext = application.applicationContext
        FrameTracerScene.init(application)
        // The directory is filled only if setCacheDir did not set it before init. External cache
        // is used when storage is mounted, for example "<externalCacheDir>/btrace".
        if (TextUtils.isEmpty(config.traceFileDirectory)) {
            config.traceFileDirectory = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                "${applicationContext?.externalCacheDir}${File.separator}btrace"
            } else {
                "${applicationContext?.cacheDir}${File.separator}btrace"
            }
        }
        traceResult = TraceResult()
        launchTime = System.currentTimeMillis()
        // A delegate set earlier through delegate() is kept. Without one, the default logger,
        // printer host and uploader are used.
        if (delegate == null) {
            delegate = createDefaultDelegate()
        }

        // enableMonitor is read once here, so setMonitorEnable only affects monitors created by a
        // later init.
        monitor = TracerMonitor(config.enableMonitor)
    }

    fun isLaunching(): Boolean {
        return launching
    }


    fun launch(vararg tracers: BaseTracer) {
        if (!hasInit) {
            Logger.w(TAG, "please init btrace")
            return
        }
        launching = true
        runOnMainThread {
            for (tracer in tracers) {
                tracer.enable()
            }
        }

        // Tracers are remembered so quit can disable them. Because this is a HashSet, launching
        // the same tracer twice stores it only once.
        tracerList.addAll(tracers)
    }

    fun quit() {
        // Tracers are disabled only while launching. BaseTracer.disable already ignores tracers
        // that are off.
        if (launching) {
            disableTracers()
        }
        launching = false
    }

    fun setCacheDir(path: String) {
        config.traceFileDirectory = path
    }

    fun setFrameConfig(config: FrameConfig) {
        this.config.frameConfig = config
    }

    fun setJankConfig(config: JankConfig) {
        this.config.jankConfig = config
    }

    fun setMessageDumpInterval(interval: Long) {
        config.messageDumpInterval = interval
    }

    fun setMonitorEnable(enable: Boolean) {
        config.enableMonitor = enable
    }

    fun setTraceMainThread(trace: Boolean) {
        config.traceMainThread = trace
    }


}
