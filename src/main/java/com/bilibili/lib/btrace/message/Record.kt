/*
 * Defines the kinds of timeline entries MessageRecorder collects: plain and activity messages,
 * idle gaps, pending-queue snapshots, stack dumps and CPU dispatch delays. Each entry carries a
 * wall-clock startTime (by default its creation time), a wallDuration in milliseconds and a count
 * of merged events. toString gives the readable log line. toTraceString turns the entry into
 * second offsets from a session start and passes them to MsgRecord to get begin/end trace lines.
 */
package com.bilibili.lib.btrace.message

import android.os.Message
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * count starts at 1 for a single event; PendingRecord passes 0 because it counts the messages
 * added to it.
 */
sealed class Record(var count: Int = 1) {
    open var startTime = System.currentTimeMillis()
    open var wallDuration = 0

    fun startTimeFormat(timeMillis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).format(Date(timeMillis))

    open fun toTraceString(begin: Long): String {
        // Example: startTime 5300, begin 5000 and wallDuration 250 give a slice from 0.3 s to 0.55
        // s.
        val start = (startTime - begin) / 1000f
        val end = (startTime - begin + wallDuration) / 1000f
        return MsgRecord(start, end, toString()).formattedTrace()
    }

    /**
     * duration is the wall time and duration2 the CPU time, both in milliseconds.
     */
    open class MessageRecord(duration: Int, duration2: Int) : Record(1) {
        open var cpuDuration: Int = duration2
        override var wallDuration: Int = duration
        override fun toString(): String {
            return "MessageRecord(${startTimeFormat(startTime)}, wallDuration=${wallDuration}ms, count=$count, cpuDuration=${cpuDuration}ms)"
        }
    }

    class IdleRecord(override var wallDuration: Int) : Record(1) {
        override fun toString(): String {
            return "\tIdleRecord(${startTimeFormat(startTime)}, wallDuration=${wallDuration}ms), count=$count"
        }
    }

    /**
     * Redeclares wall and CPU time as its own properties, passing the same values to the parent,
     * and adds the message's what code.
     */
    class ActivityHMessageRecord(
            override var wallDuration: Int,
            override var cpuDuration: Int,
            var messageWhat: Int
    ) : MessageRecord(wallDuration, cpuDuration) {
        override fun toString(): String {
            return "ActivityHMsgRecord(${startTimeFormat(startTime)}, wallDuration=${wallDuration}ms, cpuDuration=${cpuDuration}ms, what=${messageWhat})"
        }
    }

    class PendingRecord : Record(0) {
        private var pendingMessages: LinkedList<PendingMessage>? = null
        fun addPendingMessages(message: Message) {
            if (pendingMessages == null) {
                pendingMessages = LinkedList()
            }
            // count tracks the number of queued messages captured.
            count++
            pendingMessages?.add(PendingMessage(
                        message.what,
                        message.`when`,
                        message.arg1,
                        message.arg2,
                        message.target?.toString().orEmpty(),
                        message.callback?.toString().orEmpty()))
        }

        override fun toString(): String {
            // With no messages added, the list is still null and the template prints
            // pendingMessages=null.
            return "PendingRecord(count=${count}, pendingMessages=${pendingMessages?.run {
                StringBuilder().apply {
                    append("\n")
                    for (pendingMessage in pendingMessages!!) {
                        append("\t$pendingMessage")
                        append("\n")
                    }
                }
            }})"
        }

        override fun toTraceString(begin: Long): String {
            return pendingMessages?.run {
                StringBuilder().apply {
                    for ((i, pendingMessage) in pendingMessages!!.withIndex()) {
                        // Each pending message is drawn as a 1-second slice, laid end to end from
                        // the snapshot's offset (i=0 covers t..t+1, i=1 covers t+1..t+2). The
                        // slices show order only, not real timing.
                        val start = i + (startTime - begin) / 1000f
                        append(MsgRecord(start, start + 1, "$pendingMessage").formattedTrace())
                    }
                }
            }?.toString() ?: ""
        }
    }

    /**
     * startTime comes from the constructor, the moment the stack dump started, rather than from
     * creation time.
     */
    class StackTraceRecord(override var startTime: Long) : Record(1) {
        var name: String = ""
        private val stackTraces = LinkedList<String>()
        fun appendStackTrace(timeMillis: Long, ste: Array<StackTraceElement>) {
            StringBuilder().apply {
                append("----------------${startTimeFormat(timeMillis)}----------------\n")
                for (stackTraceElement in ste) {
                    // Only the first frame of the first appended stack names the record; later
                    // stacks leave it unchanged.
                    if (name == "") name = stackTraceElement.toString()
                    append("\t\t$stackTraceElement")
                    append("\n")
                }
                // Each call stores one block, headed by the dump time and followed by one indented
                // line per frame.
                stackTraces.add(toString())
            }
        }

        override fun toTraceString(begin: Long): String {
            val start = (startTime - begin) / 1000f
            val end = (startTime - begin + wallDuration) / 1000f
            // Labelled by the top frame instead of toString, so the trace slice shows where the
            // thread was stuck.
            return MsgRecord(start, end, name).formattedTrace()
        }

        override fun toString(): String {
            return "StackTraceRecord(${startTimeFormat(startTime)}, wallDuration=${wallDuration}ms)\n"
        }

        fun writeToFile(writer: FileWriter) {
            writer.write(toString())
            for (stackTrace in stackTraces) {
                writer.write(stackTrace)
            }
        }
    }

    /**
     * wallDuration stays 0, so its trace slice has zero length; the delay shows only in the log
     * text.
     */
    class DelayCpuDispatchRecord(val delayDuration: Int) : Record(1) {
        override fun toString(): String {
            return "**********cpu dispatch delay ${delayDuration}ms**********"
        }
    }
}
