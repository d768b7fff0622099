/*
 * Resolves the current process name and caches it in procName. On Android P and later it asks
 * Application.getProcessName(). If that yields nothing and a context is given, it scans
 * ActivityManager's running processes for this pid. Otherwise it reads /proc/<pid>/cmdline. Each
 * lookup swallows its exceptions and returns an empty string, so an empty result leaves procName
 * empty and the whole chain runs again on the next call.
 */
package com.bilibili.lib.btrace

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader

object ProcessUtil {
    private var procName = ""

    private fun resolveProcessName(context: Context?): String {
        // A cached non-empty name returns at once; each later step runs only while procName is
        // still empty.
        if (procName.isNotEmpty()) {
            return procName
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            procName = Application.getProcessName()
        }
        // myProcName passes null, so for it this ActivityManager step is always skipped.
        if (TextUtils.isEmpty(procName) && context != null) {
            procName = getRunningProcessName(context)
        }
        if (TextUtils.isEmpty(procName)) {
            procName = getPidProcessName()
        }
        return procName
    }

    private fun getPidProcessName(): String {
        return readProcCmdline(android.os.Process.myPid())
    }

    /**
     * 通过/proc/[pid]/cmdline读取进程名/包名
     */
    private fun readProcCmdline(pid: Int): String {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // Only the first line is read. The trim predicate removes every character up to and
            // including space, so NUL bytes padding the cmdline are stripped along with
            // whitespace.
            var processName = reader.readLine()
            if (!processName.isNullOrEmpty()) {
                processName = processName.trim { it <= ' ' }
                if (processName.isNotEmpty()) {
                    return processName // 通过内核文件读取进程名
                }
            }
        } catch (e: Exception) {
            // no op.
        } finally {
            // The reader is closed even after a read failure, and any error from close is ignored.
            try {
                reader?.close()
            } catch (e: Exception) {
                //no op
            }
        }
        return ""
    }

    /**
     * 通过进程信息获取进程名/包名
     */
    private fun getRunningProcessName(context: Context): String {
        try {
            val selfPid = android.os.Process.myPid()
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list = activityManager.runningAppProcesses
            if (list != null) {
                for (process in list) {
                    // Matches on this process's pid; an entry with an empty name is skipped rather
                    // than returned.
                    if (process.pid == selfPid && !TextUtils.isEmpty(process.processName)) {
                        return process.processName // 通过进程管理器获取进程名
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }

        return ""
    }

    /**
     * Public entry point; with no context, the lookup goes from getProcessName straight to /proc.
     */
    fun myProcName(): String = resolveProcessName(null)
}
