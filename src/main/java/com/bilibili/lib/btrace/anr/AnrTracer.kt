/*
 * While alive, records method start, method end and catch-entry codes through short entry points
 * into a MethodTraceHandler that has a 10000-entry buffer and writes to a new "anr" trace file.
 * Each onAlive starts a fresh handler thread and posts the trace start to it. onDead posts trace
 * end, handler quit and looper quit to that same thread, so these run after any start that is
 * still pending.
 */
package com.bilibili.lib.btrace.anr

import android.os.Handler
import android.os.HandlerThread
import com.bilibili.lib.btrace.BaseTracer
import com.bilibili.lib.btrace.file.FileUtil
import com.bilibili.lib.btrace.method.MethodTraceHandler

object AnrTracer : BaseTracer() {
    const val TAG = "btrace-anr-tracer"

    private var anrTaskHandler: Handler? = null
    private var methodTraceHandler: MethodTraceHandler? = null
    private const val BUFFER_SIZE = 10000

    // Records entry into a catch block.
    fun c(code: Int) {
        methodTraceHandler?.handleCatchIn(code)
    }

    // Records a method start.
    fun i(code: Int) {
        methodTraceHandler?.handleMethodStart(code)
    }

    // Records a method end.
    fun o(code: Int) {
        methodTraceHandler?.handleMethodEnd(code)
    }

    override fun onAlive() {
        super.onAlive()

        anrTaskHandler = HandlerThread(
                "anr-handler-thread").apply { start() }.let { Handler(it.looper) }

        methodTraceHandler = MethodTraceHandler()
        methodTraceHandler?.apply {
            // Set before launch, so the buffer size applies from the first recorded entry.
            bufferSize = BUFFER_SIZE
            launch(FileUtil.initTraceFile("anr"))
        }
        // Captured in a local so that the posted task uses this handler even if methodTraceHandler
        // is replaced or cleared before the task runs.
        val traceHandler = methodTraceHandler
        anrTaskHandler?.post {
            traceHandler?.handleTraceStart()
        }
    }

    override fun onDead() {
        super.onDead()
        val taskHandler = anrTaskHandler
        val traceHandler = methodTraceHandler
        // The quit steps run inside the task in this order, so the trace is ended before its
        // handler quits and before the thread's looper stops.
        taskHandler?.post {
            traceHandler?.handleTraceEnd()
            traceHandler?.quit()
            taskHandler.looper.quit()
        }
        // Cleared at once so that c, i and o stop recording right away, while the queued task
        // still holds its own reference.
        methodTraceHandler = null
    }
}
