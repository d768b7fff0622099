/*
 * Hosts a dedicated "method-tracer" handler thread and, while the tracer is alive, a
 * MethodTraceHandler that receives method-start, method-end and catch-entry codes. onAlive creates
 * and launches that handler on BTrace.methodTracePath, or on a new "method" trace file when that
 * path is empty. onDead quits it and drops the reference. Trace calls are forwarded only while
 * enable is true and a handler exists.
 */
package com.bilibili.lib.btrace

import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import com.bilibili.lib.btrace.file.FileUtil
import com.bilibili.lib.btrace.method.MethodTraceHandler

object MethodTracer : BaseTracer() {

    /**
     * Created once in init and kept for the object's whole lifetime; onAlive and onDead do not
     * touch this thread.
     */
    var frameHandler: Handler
    private var methodTraceHandler: MethodTraceHandler? = null

    init {
        val thread = HandlerThread("method-tracer")
        thread.start()
        frameHandler = Handler(thread.looper)
    }

    override fun onAlive() {
        super.onAlive()
        methodTraceHandler = MethodTraceHandler()
        methodTraceHandler?.apply {
            val filePath = BTrace.methodTracePath
            // An empty or null configured path falls back to a file created by FileUtil for this
            // tracer.
            if (!TextUtils.isEmpty(filePath)) {
                launch(filePath)
            } else {
                launch(FileUtil.initTraceFile("method"))
            }
        }
    }

    override fun onDead() {
        super.onDead()
        methodTraceHandler?.quit()
        // Cleared after quit so later trace calls become no-ops until the next onAlive.
        methodTraceHandler = null
    }

    /**
     * Calls are dropped when enable is false, and also before onAlive or after onDead, because
     * there is then no handler.
     */
    fun traceCatchIn(code: Int) {
        if (enable) {
            methodTraceHandler?.handleCatchIn(code)
        }
    }

    fun traceStart(code: Int) {
        if (enable) {
            methodTraceHandler?.handleMethodStart(code)
        }
    }

    fun traceEnd(code: Int) {
        if (enable) {
            methodTraceHandler?.handleMethodEnd(code)
        }
    }
}
