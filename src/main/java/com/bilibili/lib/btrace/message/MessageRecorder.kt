/*
 * Keeps an in-memory timeline of main-thread activity as Record objects and writes it out when
 * quit runs. Message timings from onMessageBegin and onMessageEnd, idle gaps from addIdle, and
 * jank stack dumps from handleDump and onDumpEnd all append to the shared records list, or merge
 * into its newest entry. Short consecutive events are folded into one entry, so the list stays
 * small. init must run before quit, which reads the file path. quit then snapshots the main
 * looper's pending queue, writes a readable log and a trace file, and clears the list.
 */
package com.bilibili.lib.btrace.message

import android.os.Debug
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import com.bilibili.lib.btrace.Logger
import com.bilibili.lib.btrace.file.FileUtil
import com.bilibili.lib.btrace.message.Record.ActivityHMessageRecord
import com.bilibili.lib.btrace.message.Record.DelayCpuDispatchRecord
import com.bilibili.lib.btrace.message.Record.IdleRecord
import com.bilibili.lib.btrace.message.Record.MessageRecord
import com.bilibili.lib.btrace.message.Record.PendingRecord
import com.bilibili.lib.btrace.message.Record.StackTraceRecord
import com.bilibili.lib.btrace.util.ReflectUtils
import com.bilibili.lib.btrace.watch
import com.bilibili.lib.btrace.watchEnd
import java.io.FileWriter
import java.util.LinkedList
import java.util.NoSuchElementException

class MessageRecorder {
    private lateinit var messageFilePath: String
    /**
     * Ordered from oldest to newest. Most methods inspect only the tail (peekLast) to decide
     * whether to merge into it or to append a new entry.
     */
    private val records = LinkedList<Record>()
    /**
     * Thread CPU time in milliseconds, saved by onMessageBegin and read by the following
     * onMessageEnd, so the two calls must be paired in that order.
     */
    private var messageBeginCpu: Long = 0
    /**
     * Wall-clock milliseconds set by the caller when idling starts; addIdle measures the idle gap
     * from this value.
     */
    var lastIdleBegin: Long = 0

    /**
     * Set by onActivityHMsgHandle and consumed once by the next onMessageEnd, which clears it
     * after recording the message.
     */
    private var activityHMsgPending: Boolean = false
    private var activityHMsgWhat: Int = 0

    /**
     * Once the list holds more than 3000 entries, the whole history is dropped rather than only
     * the oldest entry. Only message records pass through this cap.
     */
    private fun addRecord(record: MessageRecord) {
        if (records.size > MAX_RECORD_SIZE) {
            records.clear()
        }
        records.add(record)
    }

    fun addDelayRecord(record: DelayCpuDispatchRecord) {
        records.add(record)
    }

    /**
     * Example: lastIdleBegin 1000 and now 1010 give 10 ms. That is within 16 ms, so if the tail is
     * a message or idle record, its count rises by 1 and its wallDuration by 10. A longer gap, or
     * an empty list, gets its own IdleRecord.
     */
    fun addIdle() {
        val idleDuration = (System.currentTimeMillis() - lastIdleBegin).toInt()
        if (idleDuration <= IDLE_DURATION_THRESHOLD && records.isNotEmpty()) {
            val lastRecord = records.peekLast()
            if (lastRecord is IdleRecord || lastRecord is MessageRecord) {
                lastRecord.count++
                lastRecord.wallDuration += idleDuration
            } else {
                // The tail is some other kind, such as a stack trace, so a short IdleRecord is
                // added; its startTime stays at construction time, not lastIdleBegin.
                val newIdle = IdleRecord(idleDuration)
                records.add(newIdle)
            }
        } else {
            val newIdle = IdleRecord(idleDuration)
            // A separate idle entry is back-dated to when idling began, so its trace slice lines
            // up with the gap.
            newIdle.startTime = lastIdleBegin
            records.add(newIdle)
        }
    }

    /**
     * Repeated dumps for the same jank land in one StackTraceRecord as long as nothing else was
     * appended in between. stackTraceBegin is used only when a new record is created. The method
     * returns true in every case.
     */
    fun handleDump(stackTraceBegin: Long, logMillis: Long, ste: Array<StackTraceElement>?): Boolean {
        Logger.w(TAG, "jank happen, now dump stacktrace")
        val stackTraceRecord = if (records.isEmpty()) {
            val newStackRecord = StackTraceRecord(stackTraceBegin)
            records.add(newStackRecord)
            newStackRecord
        } else {
            val lastRecord = records.peekLast()
            lastRecord as? StackTraceRecord ?: run {
                val newStackRecord = StackTraceRecord(stackTraceBegin)
                records.add(newStackRecord)
                newStackRecord
            }
        }
        // ste must not be null; the !! throws otherwise.
        stackTraceRecord.appendStackTrace(logMillis, ste!!)
        return true
    }

    /**
     * Must run before quit, because messageFilePath is lateinit and quit reads it.
     */
    fun init() {
        messageFilePath = FileUtil.initMessageFile()
    }

    fun onActivityHMsgHandle(message: Message) {
        activityHMsgPending = true
        activityHMsgWhat = message.what
        Logger.d(TAG, "onActivityHMsgHandle: wht=${message.what}")
    }

    /**
     * cost becomes the duration of the stack record at the tail. If anything was appended after
     * that dump, cost is dropped.
     */
    fun onDumpEnd(cost: Int) {
        try {
            val lastRecord = records.peekLast()
            if (lastRecord is StackTraceRecord) {
                lastRecord.wallDuration = cost
            }
        } catch (e: NoSuchElementException) {
            Logger.e(TAG, "dump end exception")
        }
    }

    fun onMessageBegin() {
        // Integer division truncates nanoseconds to whole milliseconds, matching the unit of the
        // thresholds.
        messageBeginCpu = Debug.threadCpuTimeNanos() / 1000000
    }

    /**
     * begin and end are wall-clock milliseconds. Example: the tail is a MessageRecord with wall
     * 200 and cpu 50. A 150 ms message gives 350 > 300, so a new record starts. A 50 ms message
     * with 10 ms CPU instead merges, giving count+1, wall 250 and cpu 60.
     */
    fun onMessageEnd(begin: Long, end: Long) {
        val messageCpuEnd = Debug.threadCpuTimeNanos() / 1000000

        val wallDuration = end - begin
        val cpuDuration = messageCpuEnd - messageBeginCpu
        if (activityHMsgPending) {
            Logger.d(TAG, "isActivityH")
            // The activity message gets its own record. The tail is then an
            // ActivityHMessageRecord, so the check below also adds a plain MessageRecord for the
            // same message.
            addRecord(ActivityHMessageRecord(wallDuration.toInt(), cpuDuration.toInt(), activityHMsgWhat))
            activityHMsgPending = false
        }
        // A fresh entry starts when this message alone passes 300 ms wall or CPU time, or when
        // there is no tail to merge into. It also starts when the tail is an idle or activity
        // record, so those never absorb message time.
        if (wallDuration > MESSAGE_DURATION_THRESHOLD || cpuDuration > MESSAGE_DURATION_THRESHOLD || records.isEmpty() || records.peekLast() is IdleRecord || records.peekLast() is ActivityHMessageRecord) {
            addRecord(MessageRecord(wallDuration.toInt(), cpuDuration.toInt()).apply { startTime = begin })
            return
        }
        val lastRecord = records.peekLast()
        // The list cannot be empty here, because that case returned above.
        if (lastRecord != null) {
            // CPU time is summed only when the tail is a MessageRecord. Other tail kinds are
            // checked on wall time alone and, when merged, gain count and wall time only.
            if (lastRecord.wallDuration + wallDuration > MESSAGE_DURATION_THRESHOLD ||
                    (lastRecord is MessageRecord && lastRecord.cpuDuration + cpuDuration > MESSAGE_DURATION_THRESHOLD)) {
                addRecord(MessageRecord(wallDuration.toInt(), cpuDuration.toInt()).apply { startTime = begin })
            } else {
                lastRecord.count++
                lastRecord.wallDuration += wallDuration.toInt()
                if (lastRecord is MessageRecord) {
                    lastRecord.cpuDuration += cpuDuration.toInt()
                }
            }
        }
    }

    fun quit() {
        val lastRecord = records.peekLast()
        // A stack record that onDumpEnd never closed gets a duration that runs up to now, so its
        // trace slice is not zero-length.
        if (lastRecord is StackTraceRecord && lastRecord.wallDuration == 0 && lastRecord.startTime > 0) {
            lastRecord.wallDuration = (System.currentTimeMillis() - lastRecord.startTime).toInt()
        }
        watch("getPendingMessage") {
            // Walk the main looper's queued messages through reflection
            val messageQueue = ReflectUtils.reflectObject<MessageQueue>(Looper.getMainLooper(), "mQueue", null)
            var message = ReflectUtils.reflectObject<Message?>(messageQueue, "mMessages", null)
            // Appended even when the queue is empty; its count then stays 0.
            val record = PendingRecord()
            record.startTime = System.currentTimeMillis()
            // Messages form a singly linked chain through their next field, which ends at null.
            while (message != null) {
                record.addPendingMessages(message)
                message = ReflectUtils.reflectObject<Message?>(message, "next", null)
            }
            records.add(record)
        }
        // Both writers open in append mode, so data from earlier quit calls already in the files
        // is kept.
        watch("writeMessageFile") {
            val traceFilePath = "$messageFilePath.trace"
            FileUtil.createFile(messageFilePath)
            FileUtil.createFile(traceFilePath)
            FileWriter(messageFilePath, true).let { messageFileWriter ->
                FileWriter(traceFilePath, true).let { traceFileWriter ->
                    try {
                        // Trace times are offsets from the first record's start, so the trace
                        // begins near zero seconds.
                        val begin = if (records.isNotEmpty()) records[0].startTime else 0L
                        FileUtil.writeToFile(traceFilePath, "TRACE:\n# tracer: nop\n")
                        for (record in records) {
                            // A stack record writes its header line and then every captured stack.
                            // Every other record writes its toString on one line.
                            if (record is StackTraceRecord) {
                                record.writeToFile(messageFileWriter)
                            } else {
                                messageFileWriter.write(record.toString()).apply { messageFileWriter.write("\n") }
                            }
                            traceFileWriter.write(record.toTraceString(begin))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        FileUtil.close(messageFileWriter)
                        FileUtil.close(traceFileWriter)
                    }
                }
            }
        }
        // Cleared even when writing failed, since the exception is caught above; the next session
        // starts empty.
        records.clear()
        watchEnd()
        Logger.i(TAG, "message record file : $messageFilePath")
    }

    companion object {
        const val TAG = "btrace-message-recorder"
        /**
         * Entry count at which addRecord drops the history.
         */
        const val MAX_RECORD_SIZE = 3000
        /**
         * Milliseconds of wall or CPU time, checked per message and for merged totals.
         */
        const val MESSAGE_DURATION_THRESHOLD = 300
        /**
         * Milliseconds; idle gaps up to this length are merged into the tail.
         */
        const val IDLE_DURATION_THRESHOLD = 16L
    }

}
