/*
 * Measures main-thread frame times by slipping itself into Choreographer's input callback queue
 * through reflection, so that run() marks the looper message that is drawing a frame. Init reads
 * Choreographer's lock, callback queues and vsync receiver, plus the queue's add method, and
 * clears reflectSuccess at the first miss; onAlive launches only if all of them succeeded. For
 * each main-looper message, dispatchBegin stamps a start time. If run() fired during that message,
 * dispatchEnd reads the vsync timestamp, hands start, end and vsync time to the FPSCollector, and
 * re-posts the callback for the next frame.
 */
package com.bilibili.lib.btrace.fps

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.Choreographer
import com.bilibili.base.BiliContext
import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.BaseTracer
import com.bilibili.lib.btrace.Logger
import com.bilibili.lib.btrace.message.LooperObserver
import com.bilibili.lib.btrace.message.MainLooperMonitor
import com.bilibili.lib.btrace.restrictionbypass.Unseal
import com.bilibili.lib.btrace.util.ReflectUtils
import java.lang.reflect.Method

object FrameTracer : BaseTracer(), LooperObserver, Runnable {

    private const val CALLBACK_INPUT = 0

    private const val ADD_CALLBACK = "addCallbackLocked"

    /**
     * getInstance returns the choreographer of the calling thread's looper, so this object must
     * first be touched on the thread whose frames are traced.
     */
    private var choreographer: Choreographer = Choreographer.getInstance()

    private var fpsCollector: FPSCollector? = null

    /**
     * Vsync timestamp of the previously collected frame, used to spot a timestamp that did not
     * advance.
     */
    private var lastFrameTimeNs: Long = 0

    /**
     * Set at each message dispatch start, so it holds the start of the message now running.
     */
    private var startNs: Long = System.nanoTime()

    /**
     * Set by run() inside the input callback and cleared at every dispatchEnd, so it covers only
     * the message in which the callback ran.
     */
    private var isVsyncFrame = false

    private var reflectSuccess = true

    private var inputCallbackExist = false

    private var callbackQueueLock: Any? = null

    private var callbackQueues: Array<Any>? = null

    private var vsyncReceiver: Any? = null

    private var addInputQueue: Method? = null

    // Reach into Choreographer internals to queue input callbacks and read vsync timestamps
    init {
        reflectSuccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            reflectSuccess = Unseal.unseal()
        }
        if (reflectSuccess) {
            val defaultLock = Any()
            callbackQueueLock = ReflectUtils.reflectObject(choreographer, "mLock", defaultLock)
            // The sentinel comes back when the field can't be read, so identity with it means
            // failure.
            if (callbackQueueLock == defaultLock) {
                reflectSuccess = false
            }
        }

        if (reflectSuccess) {
            callbackQueues =
                ReflectUtils.reflectObject(
                    choreographer,
                    "mCallbackQueues",
                    null
                ) as Array<Any>?
            if (callbackQueues == null) {
                reflectSuccess = false
            }
        }

        if (reflectSuccess) {
            vsyncReceiver = ReflectUtils.reflectObject(choreographer, "mDisplayEventReceiver", null)
            // Looked up on the input queue (index 0) with a (Long, Any, Any) signature, matching
            // the due time, action and token passed in postCallback.
            addInputQueue = ReflectUtils.reflectMethod(
                callbackQueues?.get(CALLBACK_INPUT),
                ADD_CALLBACK,
                Long::class.java, Any::class.java, Any::class.java
            )
            if (vsyncReceiver == null || addInputQueue == null)
                reflectSuccess = false
        }
    }

    private fun postCallback(runnable: Runnable, immediate: Boolean) {
        try {
            // Choreographer guards its callback queues with mLock, so the add call is made while
            // holding that same object.
            synchronized(callbackQueueLock!!) {
                addInputQueue?.invoke(
                    callbackQueues?.get(CALLBACK_INPUT),
                    if (!immediate) {
                        SystemClock.uptimeMillis()
                    } else {
                        -1L
                    },
                    runnable,
                    null
                )
                inputCallbackExist = true
            }
        } catch (e: Exception) {
            Logger.e("btrace-tracer", e.toString())
        }
    }

    private fun collectFrame(startNs: Long, endNs: Long, vsyncStartNs: Long) {
        if (BiliContext.isVisible()) {
            // A vsync timestamp equal to the previous frame's did not advance, so the message
            // start is passed instead; e.g. last 1000 and read 1000 means startNs is used as the
            // vsync start.
            if (lastFrameTimeNs == vsyncStartNs) {
                fpsCollector?.collect(FrameTracerScene.toString(), startNs, endNs, startNs)
            } else {
                fpsCollector?.collect(FrameTracerScene.toString(), startNs, endNs, vsyncStartNs)
            }
        }
        // Re-arms the input callback so the next frame is flagged too, also while not visible, so
        // collection goes on once the app is visible again.
        postCallback(this, true)
        lastFrameTimeNs = vsyncStartNs
    }

    private fun readVsyncTimestamp(start: Long): Long {
        try {
            val timestamp = ReflectUtils.reflectObject(vsyncReceiver, "mTimestampNanos", start)

            // reflectObject returns the given default when the field can't be read, so getting
            // startNs back means no real timestamp; reflection is marked failed, the failure is
            // reported and the observer is removed.
            if (timestamp != null && (timestamp as Long) == start) {
                // the default value came back, so the timestamp is treated as unreadable
                reflectSuccess = false
                val extra = HashMap<String, String>()
                extra["get_time_failed"] = "1"
                BTrace.delegate?.uploader
                    ?.upload("public.apm.fps.reflect.failed", extra)

                quit()
            }

            return timestamp
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("btrace-tracer", e.toString())
        }
        // After an exception the message start is returned as the vsync time.
        return start
    }

    override fun dispatchBegin(timeNs: Long) {
        startNs = System.nanoTime()
    }

    override fun dispatchEnd(timeStart: Long, timeEnd: Long) {
        if (isVsyncFrame) {
            val vsyncStartNs = readVsyncTimestamp(startNs)

            collectFrame(
                startNs,
                System.nanoTime(),
                vsyncStartNs
            )
        }
        // Reset on every message so one without the callback is never counted as a frame.
        isVsyncFrame = false
    }

    fun launch() {
        val handlerThread = HandlerThread("btrace-frame")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        // Collector work is posted to the btrace-frame thread rather than run on the main thread.
        fpsCollector = FPSCollector({
            handler.post(it)
        })
        MainLooperMonitor.start()
        MainLooperMonitor.registerObserver(this)

        // Queues the first callback; each later one is queued by collectFrame.
        postCallback(this, true)
    }

    /**
     * Only stops dispatch events from arriving; a callback already queued can still set the flag.
     */
    fun quit() {
        MainLooperMonitor.unregisterObserver(this)
    }

    /**
     * Launches and reports success only when every reflection step in init succeeded; otherwise it
     * reports failure.
     */
    override fun onAlive() {
        super.onAlive()
        if (reflectSuccess) {
            launch()
            BTrace.delegate?.uploader
                ?.upload("public.apm.fps.reflect.success", HashMap())

        } else {
            BTrace.delegate?.uploader
                ?.upload("public.apm.fps.reflect.failed", HashMap())
        }
    }

    override fun onDead() {
        super.onDead()

        quit()
    }

    /**
     * Called by Choreographer when it runs the input queue, which marks the current message as a
     * frame.
     */
    override fun run() {
        isVsyncFrame = true
    }
}
