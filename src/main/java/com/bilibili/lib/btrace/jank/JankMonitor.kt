/*
 * Watches main-looper messages for jank. For each sampled message it starts periodic main-thread
 * stack dumps on a background handler thread; when the message ends it stops them and, if the
 * duration exceeds the threshold, uploads the stacks with the current scene. Begin and end arrive
 * from MainLooperMonitor, and launch must run first to create the handler. Stack state is touched
 * only on the handler thread through queued messages, so clear, dump and upload take effect in the
 * order they were sent. Open hooks let subclasses observe messages, idle ends and dumps.
 */
package com.bilibili.lib.btrace.jank

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.TextUtils
import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.fps.FrameTracerScene
import com.bilibili.lib.btrace.message.LooperObserver
import com.bilibili.lib.btrace.message.MainLooperMonitor
import com.bilibili.lib.btrace.message.MessageTracer

open class JankMonitor constructor(open val jankConfig: JankConfig) : LooperObserver {

    /**
     * Set when the queue goes idle and cleared at the next sampled message start, where it
     * triggers onIdleEnd.
     */
    @Volatile
    var idle = false

    var jankHandler: JankHandler? = null

    /**
     * Sampler result for the current message; monitorMessageEnd does nothing unless it is true, so
     * the end of a message follows the choice made at its start.
     */
    var hit = false

    override fun dispatchBegin(timeNs: Long) {
        monitorMessageStart(timeNs)
    }

    override fun dispatchEnd(timeStart: Long, timeEnd: Long) {
        monitorMessageEnd(timeStart, timeEnd)
    }

    fun launch() {
        MainLooperMonitor.start()
        // Added to the queue of the thread calling launch; returning true keeps it registered
        // across idle periods.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            MessageTracer.recorder.setLastIdleBegin(System.currentTimeMillis())
            idle = true
            true
        })
        val handlerThread = HandlerThread("btrace-jank-handler")
        handlerThread.start()
        jankHandler = JankHandler(handlerThread.looper)
        if (jankConfig.idleDetect) {
            IdleHandlerDetector(this).start()
        }
        MainLooperMonitor.registerObserver(this)
    }

    fun monitorMessageEnd(timeStart: Long, timeEnd: Long, isIdleHandler: Boolean = false) {
        if (hit) {
            jankHandler?.also {
                // E.g. with threshold 80, a message from 100 to 220 costs 120, so an upload is
                // queued; either way the periodic dump is stopped.
                val cost = timeEnd - timeStart
                if (cost > jankConfig.jankThreshold) {
                    it.uploadAsync(cost, isIdleHandler)
                }
                it.stopLastMonitor()
                onMessageEnd(timeStart, timeEnd)
            }
        }
    }

    fun monitorMessageStart(timeBegin: Long) {
        // The sampler decides per message; when it returns false, no dumping happens for that
        // message.
        if (jankConfig.sampler.invoke()) {
            hit = true
            jankHandler?.also {
                if (idle) {
                    // last mark idle finish
                    onIdleEnd()
                }
                idle = false
                // Clear is queued before the first delayed dump, so the previous message's stacks
                // are dropped only after any upload queued for them has run.
                it.clear()
                it.startMonitor()
                onMessageBegin()
            }
        } else {
            hit = false
        }
    }

    open fun onMessageBegin() {}

    open fun onMessageEnd(timeStart: Long, timeEnd: Long) {}

    open fun onIdleEnd() {}

    open fun handleDump(
        timeStart: Long,
        timeEnd: Long,
        stackTrace: Array<StackTraceElement>
    ): Boolean {
        return false
    }

    open fun onDumpEnd(dump: Int) {}

    open fun quit() {
        jankHandler?.end()
        MainLooperMonitor.end()
    }

    companion object {
        const val TAG = "btrace-jank-monitor"

        const val MSG_WHT_LAG_MONITOR = 1000

        const val MSG_WHT_CLEAR = 1001

        const val MSG_WHT_UPLOAD = 1002

        const val MSG_WHT_END = 1003
    }

    inner class JankHandler(looper: Looper) : Handler(looper) {
        /**
         * Set on the main thread when monitoring starts and read on the handler thread as the
         * start passed to handleDump.
         */
        var startTime: Long = System.currentTimeMillis()
        private var stackTraceCount = 0
        private var stackTraces: StringBuilder? = null

        fun clear() {
            sendEmptyMessage(MSG_WHT_CLEAR)
        }

        fun startMonitor() {
            startTime = System.currentTimeMillis()
            // The first sample is taken dumpInterval ms after the message starts; each sample then
            // schedules the next.
            sendEmptyMessageDelayed(MSG_WHT_LAG_MONITOR, jankConfig.dumpInterval.toLong())
        }

        fun stopLastMonitor() {
            if (hasMessages(MSG_WHT_LAG_MONITOR)) {
                removeMessages(MSG_WHT_LAG_MONITOR)
            }
        }

        fun uploadAsync(cost: Long, isIdleHandler: Boolean) {
            val message = Message.obtain()
            // The Long cost is narrowed to Int to fit the message argument.
            message.arg1 = cost.toInt()
            message.what = MSG_WHT_UPLOAD
            message.obj = isIdleHandler
            sendMessage(message)
        }

        fun end() {
            sendEmptyMessage(MSG_WHT_END)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_WHT_LAG_MONITOR -> {
                    // Re-posted after each dump until stopLastMonitor removes it.
                    dumpStackTrace()
                    sendEmptyMessageDelayed(
                        MSG_WHT_LAG_MONITOR,
                        jankConfig.dumpInterval.toLong()
                    )
                }
                MSG_WHT_CLEAR -> {
                    stackTraces = null
                    stackTraceCount = 0
                }
                MSG_WHT_UPLOAD -> {
                    // obj holds a boxed Boolean, so any other value counts as false.
                    uploadDump(msg.arg1, msg.obj == true)
                }
                MSG_WHT_END -> {
                    // Quits the handler thread's looper, which discards messages still queued.
                    looper.quit()
                }
            }
        }

        private fun dumpStackTrace() {
            // Caps samples per message at maxCount; at the defaults of 300 samples 52 ms apart,
            // that is about 15.6 seconds of sampling.
            if (stackTraceCount < jankConfig.maxCount) {
                val stackTrace = Looper.getMainLooper().thread.stackTrace
                // A subclass returning true takes over this sample, which is then neither counted
                // nor stored.
                if (handleDump(startTime, System.currentTimeMillis(), stackTrace)) {
                    return
                }
                ++stackTraceCount
                val sb = StringBuilder()
                for (st in stackTrace) {
                    sb.append(st.toString())
                    sb.append("\n")
                }
                val stackTraceStr = sb.toString()
                if (stackTraces == null) {
                    stackTraces = StringBuilder()
                }
                // Samples are joined with ",\n", and each frame line already ends with "\n".
                if (!TextUtils.isEmpty(stackTraces)) {
                    stackTraces?.append(",\n")
                }
                stackTraces?.append(stackTraceStr)
            }
        }

        private fun uploadDump(cost: Int, isIdleHandler: Boolean) {
            // onDumpEnd runs for every upload request, even when no stacks were recorded.
            onDumpEnd(cost)
            if (!TextUtils.isEmpty(stackTraces)) {
                try {
                    val params = HashMap<String, String>()
                    // The scene string needs at least four "|" parts with an "@" in the first;
                    // e.g. "A@1|p|s|r" gives top_activity "A". Any other shape throws, and the
                    // upload is silently skipped.
                    val list = FrameTracerScene.toString().split("|")
                    val activity = list[0]
                    val topActivity = activity.substring(0, activity.indexOf("@"))
                    val page = list[1]
                    val sub_page = list[2]
                    val route = list[3]
                    params["top_activity"] = topActivity
                    params["page"] = page
                    params["sub_page"] = sub_page
                    params["route"] = route
                    params["duration"] = cost.toString()
                    params["stacktraces"] = stackTraces.toString()
                    params["stacktrace_count"] = stackTraceCount.toString()
                    params["is_idle_handler"] = isIdleHandler.toString()
                    BTrace.delegate?.uploader
                        ?.upload("public.apm.jank.monitor", params)
                } catch (e: Exception) {
                }
            }
        }
    }

}
