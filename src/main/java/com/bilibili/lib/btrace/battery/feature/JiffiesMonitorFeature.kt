/*
 * Measures how much CPU time, in jiffies, the current process and its threads use while the app is
 * in the background, and warns when the rate is too high. On entering the background a baseline
 * ProcessInfo is read from /proc. After that, run is posted on BatteryTracer's handler every five
 * minutes to take a fresh sample and compare it with that same baseline through calculateDiff. The
 * result is kept in diffInfo, which getSnapshot turns into a per-thread report sorted by usage.
 * Going to the foreground cancels pending sampling, and onClear drops both samples.
 */
package com.bilibili.lib.btrace.battery.feature

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import com.bilibili.lib.btrace.Logger
import com.bilibili.lib.btrace.ProcessUtil
import com.bilibili.lib.btrace.battery.BatteryTracer
import com.bilibili.lib.btrace.util.BTraceUtil
import com.bilibili.lib.btrace.util.ProcStatUtil
import java.io.File
import java.util.Collections

class JiffiesMonitorFeature : BaseBatteryFeature(), Runnable {
    override val TAG: String
        get() = "btrace-battery-jiffies"
    /**
     * Sample taken when the app entered the background; every later sample is compared against it,
     * so each diff covers the whole background stay so far.
     */
    private var baseInfo: ProcessInfo? = null
    /**
     * Latest difference between a sample and baseInfo, or null until the first sampling run.
     */
    private var diffInfo: ProcessInfo? = null
    private var enabled = false

    override fun getSnapshot(): Map<String, String> {
        val map = HashMap<String, String>()
        diffInfo?.also {
            // Sorts the stored list in place, highest jiffies first; the Long difference is
            // reduced to -1, 0 or 1 rather than converted to Int, where truncation could flip its
            // sign.
            Collections.sort(it.threadInfo, object : Comparator<ThreadInfo> {
                override fun compare(p0: ThreadInfo?, p1: ThreadInfo?): Int {
                    if (p0 == null || p1 == null) {
                        return 0
                    }
                    val result = p0.jiffies - p1.jiffies
                    return when {
                        result == 0L -> 0;
                        result > 0 -> -1
                        else -> 1
                    }
                }
            })

            map["jiffies_pid"] = it.pid.toString()
            map["jiffies_name"] = it.name
            map["jiffies_thread_count"] = it.threadInfo.size.toString()
            map["jiffies_total_jiffies"] = it.totalThreadJiffies.toString()
            map["jiffies_proc_jiffies"] = it.jiffies.toString()
            // Whole background minutes the diff covers, at least 1, so the per-thread average
            // below never divides by zero.
            map["jiffies_total_mins"] = it.mins.toString()

            val sb = StringBuilder()
            // "+" marks a thread absent from the baseline and "~" one present in both; for
            // example, 600 jiffies over 5 minutes prints as 120/600.
            sb.append("(status)name(tid)\tavg/total\n")
            for (thread in it.threadInfo) {
                sb.append("(")
                    .append(if (thread.isNewAdded) "+" else "~")
                    .append("/")
                    .append(thread.stat)
                    .append(")")
                    .append(thread.name)
                    .append("(")
                    .append(thread.tid)
                    .append(")\t")
                    .append(thread.jiffies / it.mins)
                    .append("/")
                    .append(thread.jiffies)
                    .append("\n")
            }
            map["jiffies_thread_jiffies"] = sb.toString()
        }
        return map
    }


    /**
     * Builds diffInfo from two samples: the process jiffies difference plus one ThreadInfo per
     * thread whose jiffies grew, then warns if the process rate or the summed thread rate reaches
     * 3000 jiffies per minute.
     */
    private fun calculateDiff(
        backgroundDuration: Long,
        old: ProcessInfo,
        cur: ProcessInfo
    ) {
        Logger.v(TAG, "begin diff")
        //计算进程jiffies差值
        if (old.pid != cur.pid) {
            return
        }
        val diffInfo = ProcessInfo()
        this.diffInfo = diffInfo
        diffInfo.jiffies = cur.jiffies - old.jiffies
        diffInfo.pid = old.pid
        diffInfo.name = old.name
        //计算线程jiffies差值
        if (cur.threadInfo != null && cur.threadInfo.isNotEmpty()) {
            for (curThread in cur.threadInfo) {
                var newAdded = true
                // A thread not found in the old sample is counted with all of its current jiffies.
                var diff = curThread.jiffies
                for (oldThread in old.threadInfo!!) {
                    // Threads are matched by name and pid, not tid; if several old threads share a
                    // name, the last match sets the difference.
                    if (oldThread.name == curThread.name && oldThread.pid == curThread.pid) {
                        newAdded = false
                        diff = curThread.jiffies - oldThread.jiffies
                    }
                }
                // Threads with no growth are left out of both the report and the total.
                if (diff > 0) {
                    val threadInfo = ThreadInfo(curThread.pid, curThread.tid)
                    threadInfo.jiffies = diff
                    threadInfo.name = curThread.name
                    threadInfo.isNewAdded = newAdded
                    diffInfo.totalThreadJiffies += threadInfo.jiffies
                    diffInfo.threadInfo.add(threadInfo)
                }
            }
        }

        // Example: 330000 ms in the background gives 5 minutes; anything under a minute counts as
        // 1.
        val mins = (backgroundDuration / 60000).toInt().coerceAtLeast(1)
        Logger.v(TAG, "backgroundDuration:$backgroundDuration, mins:$mins")
        diffInfo.mins = mins
        // Example: 15000 process jiffies over 5 minutes is 3000 per minute, which already warns.
        if (diffInfo.jiffies / mins >= 3000L
            || diffInfo.totalThreadJiffies / mins >= 3000L
        ) {
            triggerWarn()
        }
    }

    class ProcessInfo {
        companion object {
            /**
             * Samples the calling process: its pid, name, per-thread list, uptime and wall-clock
             * time; process jiffies stay 0 until loadProcStat is called.
             */
            fun getProcessInfo(): ProcessInfo {
                val ret =
                    ProcessInfo()
                ret.pid = Process.myPid()
                ret.name = ProcessUtil.myProcName()
                ret.threadInfo = ThreadInfo.parseThreadsInfo(ret.pid)
                ret.upTime = SystemClock.uptimeMillis()
                ret.time = System.currentTimeMillis()
                return ret
            }
        }

        var jiffies: Long = 0
        var totalThreadJiffies: Long = 0
        var pid = 0
        var name = ""
        var mins = 0
        var threadInfo = ArrayList<ThreadInfo>()
        var upTime: Long = 0
        var time: Long = 0

        /**
         * On failure, name and jiffies keep their previous values and the raw stat file is logged.
         */
        fun loadProcStat() {
            val procStat = ProcStatUtil.of(pid)
            if (procStat != null) {
                name = procStat.comm
                jiffies = procStat.jiffies
            } else {
                Logger.w("btrace-battery-jiffies", "parse fail: ${BTraceUtil.cat("/proc/$pid/stat")}")
            }
        }
    }

    class ThreadInfo(val pid: Int = 0, val tid: Int = 0) {
        companion object {
            /**
             * Treats each entry of /proc/<pid>/task as a thread id and loads its stat; entries
             * that fail are logged and skipped, and an unreadable directory yields an empty list.
             */
            fun parseThreadsInfo(pid: Int): ArrayList<ThreadInfo> {
                val taskDir = File("/proc/$pid/task/")
                var list =
                    ArrayList<ThreadInfo>()
                try {
                    if (taskDir.isDirectory) {
                        val files = taskDir.listFiles() ?: return list
                        list =
                            ArrayList(files.size)
                        for (file in files) {
                            if (file.isDirectory) {
                                try {
                                    val info =
                                        ThreadInfo(
                                            pid,
                                            file.name.toInt()
                                        )
                                    info.loadProcStat()
                                    list.add(info)
                                } catch (e: Exception) {
                                    Logger.printErrStackTrace(
                                        "btrace-battery-jiffies",
                                        e,
                                        "parse thread error: ${file.name}"
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.printErrStackTrace(
                        "btrace-battery-jiffies",
                        e,
                        "list thread dir error"
                    )
                }
                return list
            }
        }

        var name: String = ""
        var jiffies: Long = 0
        var stat: String = ""
        var isNewAdded: Boolean = false

        fun loadProcStat() {
            val procStat =
                ProcStatUtil.of(pid, tid)
            // A thread whose stat is unreadable or unnamed keeps jiffies 0, so it adds nothing to
            // totals.
            if (procStat == null || TextUtils.isEmpty(procStat.comm)) {
                Logger.w("btrace-battery-jiffies", "parse fail: ${BTraceUtil.cat("/proc/$pid/task/$tid/stat")}")
                return
            }
            name = procStat.comm
            stat = procStat.stat
            jiffies = procStat.jiffies
        }
    }

    /*********** check thread and proc jiffies ***********/
    private var backgroundStartMs = 0L

    override fun onTurnOn() {
        enabled = true
    }

    override fun onTurnOff() {
        enabled = false
    }

    override fun onForeground(time: Long) {
        // Only stops sampling; baseInfo and diffInfo are kept, so the last report stays available.
        BatteryTracer.handler.removeCallbacks(this)
    }

    override fun onBackground() {
        if (!enabled) {
            return
        }
        backgroundStartMs = System.currentTimeMillis()
        // Baseline: process stat plus the summed thread jiffies, matching the sum taken in run so
        // calculateDiff compares like with like.
        baseInfo = ProcessInfo.getProcessInfo()
        baseInfo?.loadProcStat()
        baseInfo?.threadInfo?.also {
            for (thread in it) {
                baseInfo?.totalThreadJiffies = baseInfo?.totalThreadJiffies!! + thread.jiffies
            }
        }
        //5分钟后再次采样
        BatteryTracer.handler.postDelayed(this, 300000L)
    }

    override fun onClear() {
        baseInfo = null
        diffInfo = null
        BatteryTracer.handler.removeCallbacks(this)
    }

    override fun run() {
        // Does nothing once onClear has dropped the baseline; inside apply, this is the baseline,
        // so the outer instance must be named when reposting.
        baseInfo?.apply {
            val curInfo = ProcessInfo.getProcessInfo()
            curInfo.loadProcStat()
            curInfo.threadInfo?.also {
                for (thread in it) {
                    curInfo.totalThreadJiffies = curInfo.totalThreadJiffies!! + thread.jiffies
                }
            }
            // The duration runs from backgroundStartMs, not from the previous run, to match a diff
            // taken against the baseline.
            calculateDiff(System.currentTimeMillis() - backgroundStartMs, this, curInfo)
            BatteryTracer.handler.postDelayed(this@JiffiesMonitorFeature, 300000L)
        }
    }

}
