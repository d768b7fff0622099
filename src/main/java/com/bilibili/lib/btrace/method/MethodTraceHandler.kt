/*
 * Records method start, end and catch events as serialized longs in per-thread lists, then writes
 * them to a trace file on request. Threads on the main looper append to one shared list. Every
 * other thread gets a ThreadLocal list, which is registered in pendingBuffers on first use so the
 * writer can reach it. launch must run first: it creates the ThreadLocal, registers the main list
 * and starts per-frame markers through Choreographer. quit stops the markers and posts the write
 * to frameHandler; when the write finishes, the result goes to BTrace.finishCallback and the
 * per-run state is reset.
 */
package com.bilibili.lib.btrace.method

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import com.bilibili.lib.btrace.BTrace
import com.bilibili.lib.btrace.Logger
import com.bilibili.lib.btrace.MethodTracer
import com.bilibili.lib.btrace.Parser
import com.bilibili.lib.btrace.ProcessUtil
import com.bilibili.lib.btrace.TimeProvider
import com.bilibili.lib.btrace.file.FileUtil
import com.bilibili.lib.btrace.file.TraceFileMeta
import com.bilibili.lib.btrace.fps.FrameTracerScene
import com.bilibili.lib.btrace.watch
import com.bilibili.lib.btrace.watchEnd
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue

class MethodTraceHandler : Choreographer.FrameCallback {

    companion object {

        private const val TAG = "btrace-handler"

        /**
         * Lives in the companion, so all instances share it, and it stays true after the first
         * header; only merge mode reads it that way.
         */
        var headerWrote: Boolean = false;
    }

    var currentTraceFile: String? = null

    /**
     * Null before launch and after quit; while null, records from non-main threads are dropped,
     * because ensureThreadBuffer returns early and there is no list to add to.
     */
    private var threadBuffers: ThreadLocal<LinkedList<Long>>? = null

    private var frameHandler: Handler? = null

    /**
     * Null disables trimming.
     */
    var bufferSize: Int? = null

    private val mainThreadBuffer: LinkedList<Long> = LinkedList()

    /**
     * Every list the writer must flush: the main list plus one list for each other thread that has
     * recorded.
     */
    internal var pendingBuffers: LinkedBlockingQueue<LinkedList<Long>> = LinkedBlockingQueue()

    var isAlive: Boolean = false

    var traceFileMeta = TraceFileMeta

    private fun addTimestamp(timestamp: Long) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            trimBuffer(mainThreadBuffer)
            synchronized(mainThreadBuffer) { mainThreadBuffer.add(timestamp) }
        } else {
            ensureThreadBuffer()
            threadBuffers?.get()?.let { synchronized(it) { it.add(timestamp) } }
        }
    }

    private fun trimBuffer(linkedList: LinkedList<Long>?) {
        // Trimming drops the whole list, not the oldest entries: with bufferSize 1000, a list of
        // 1001 is cleared, and the record being added then leaves it at size 1.
        if (bufferSize !== null && linkedList !== null && linkedList.size > bufferSize!!) {
            synchronized(linkedList) { linkedList.clear() }
        }
    }

    private fun ensureThreadBuffer() {
        val tl = threadBuffers ?: return
        if (tl.get() == null) {
            // The list is created and registered together under the instance lock; the ThreadLocal
            // check makes this branch run once per thread per launch.
            synchronized(this) {
                val linkedList = LinkedList<Long>()
                tl.set(linkedList)
                pendingBuffers.add(linkedList)
            }
        }
        trimBuffer(tl.get())
    }

    private fun getThreadTag(): String {
        val threadName: String
        val looper = Looper.myLooper()
        threadName = if (looper == Looper.getMainLooper()) {
            ProcessUtil.myProcName()
        } else {
            Thread.currentThread().name
        }
        // The thread id suffix keeps threads with equal names apart; the main thread is labelled
        // with the process name instead of its thread name.
        return threadName + "-" + Thread.currentThread().id
    }

    private fun writeToFile(callback: () -> Unit) {
        // A new file is created only when none is set, for example after quit has cleared it.
        if (currentTraceFile == null) {
            currentTraceFile = FileUtil.initTraceFile("method")
        }
        Logger.i(TAG, "begin write to file..")
        // Runs on frameHandler's thread; if frameHandler is null, nothing is written and callback
        // never runs.
        frameHandler?.post {
            watch("writeFile") {
                // The header is written once when traces are merged, otherwise on every write.
                if (BTrace.methodTraceMerge && !headerWrote || !BTrace.methodTraceMerge) {
                    Logger.v(TAG, "write header..")
                    // The header is appKey and fawkesBuildSN joined by a bar, then the meta
                    // content, then FrameTracerScene, each on its own line.
                    val appInfo = StringBuilder()
                        .append(BTrace.delegate?.appMetaProvider?.appKey)
                        .append('|')
                        .append(BTrace.delegate?.appMetaProvider?.fawkesBuildSN)
                        .toString()
                    FileUtil.writeToFile(
                        currentTraceFile,
                        appInfo + "\n" + traceFileMeta.generateFileContent() + "\n" + FrameTracerScene + "\n"
                    )
                    headerWrote = true
                }
                for (buffer in pendingBuffers) {
                    // Each list is copied under its own lock, so threads can keep appending while
                    // storeDO works on the snapshot.
                    FileUtil.storeDO(currentTraceFile, synchronized(buffer) { LinkedList(buffer) })
                }
            }
            Logger.i(TAG, "write finish, trace file : $currentTraceFile")
            // Runs only after every pending buffer has been stored.
            callback()
        }
    }


    override fun doFrame(frameTimeNanos: Long) {
        if (isAlive) {

            // The time is read in the frame callback, before posting, so the marker matches the
            // frame rather than the moment the handler gets to it.
            val currentTimeMills = System.currentTimeMillis()
            frameHandler?.post {
                // This block runs on frameHandler's thread, so the markers land in that thread's
                // own list and carry its thread tag.
                ensureThreadBuffer()
                // Example: a current time of 10500 and a launchTime of 10000 give a start marker
                // at 500 and an end marker at 502, both with method id 1.
                val timestamp = currentTimeMills - BTrace.launchTime
                val doCallId = Parser.serialize(false, true, TraceFileMeta.getMockThreadId(getThreadTag()), 1, timestamp)
                val doneCallId = Parser.serialize(false, false, TraceFileMeta.getMockThreadId(getThreadTag()), 1, timestamp + 2)
                threadBuffers?.get()?.add(doCallId)
                threadBuffers?.get()?.add(doneCallId)
            }

            // A frame callback fires only once, so it re-registers for the next frame; the chain
            // stops once quit clears isAlive.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun handleCatchIn(methodId: Int) {
        // When only the main thread is traced, calls from any thread whose looper is not the main
        // one are skipped, including threads with no looper.
        if (BTrace.config.traceMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        watch("catchIn") {
            // Catch records set the first flag and clear the second; start and end records differ
            // only in the second flag.
            val cid = Parser.serialize(true, false, traceFileMeta.getMockThreadId(getThreadTag()), methodId, TimeProvider.currentTime())
            addTimestamp(cid)
        }
    }

    fun handleMethodEnd(methodId: Int) {
        if (BTrace.config.traceMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        watch("methodEnd") {
            val cid = Parser.serialize(false, false, traceFileMeta.getMockThreadId(getThreadTag()), methodId, TimeProvider.currentTime())
            addTimestamp(cid)
        }
    }

    fun handleMethodStart(methodId: Int) {
        if (BTrace.config.traceMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        watch("methodStart") {
            val cid = Parser.serialize(false, true, traceFileMeta.getMockThreadId(getThreadTag()), methodId, TimeProvider.currentTime())
            addTimestamp(cid)
        }
    }

    fun handleTraceEnd() {
        // Method id 0 marks the whole trace; unlike the per-method handlers, this one is not
        // filtered by traceMainThread.
        val cid = Parser.serialize(false, false, traceFileMeta.getMockThreadId(getThreadTag()), 0, TimeProvider.currentTime())
        addTimestamp(cid)
    }

    fun handleTraceStart() {
        val cid = Parser.serialize(false, true, traceFileMeta.getMockThreadId(getThreadTag()), 0, TimeProvider.currentTime())
        addTimestamp(cid)
    }

    fun launch(traceFile: String) {
        isAlive = true
        currentTraceFile = traceFile
        // Must be set before traced methods run on other threads, or their records are dropped.
        threadBuffers = ThreadLocal()
        pendingBuffers.add(mainThreadBuffer)
        HandlerThread("Frames").start()
        frameHandler = MethodTracer.frameHandler
        Choreographer.getInstance().postFrameCallback(this);
    }

    fun quit() {
        isAlive = false;
        writeToFile {
            BTrace.traceResult?.tracePath = currentTraceFile
            watchEnd()
            // The callback is invoked and then cleared, so a later quit does not report again.
            BTrace.finishCallback?.invoke(BTrace.traceResult)
            BTrace.finishCallback = null
            currentTraceFile = null
            // Clearing this drops later records from non-main threads until the next launch.
            threadBuffers = null
        }
    }
}
