/*
 * Finds the current process's name and caches it in pn. It tries four sources in turn:
 * Application.getProcessName on API 28+, a reflective currentProcessName call on the
 * ActivityThread, /proc/<pid>/cmdline, and the ActivityManager's running-process list. It moves to
 * the next source whenever one yields null or an empty string. All exceptions are swallowed.
 */
package com.bilibili.lib.foundation.internal.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader

/**
 * Only non-null results are stored, so a failed lookup is retried on the next call. Access is
 * unsynchronized, so concurrent first calls may each compute the name.
 */
private var pn: String? = null

/**
 * Each lookup returns null on any exception, so the next one is tried. The last lookup only works
 * when context is an Application.
 */
private fun getActivityThread(context: Context): Any? =
    getActivityThreadInActivityThreadStaticField()
        ?: getActivityThreadInActivityThreadStaticMethod()
        ?: getActivityThreadInLoadedApkField(context)

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
private fun getActivityThreadInActivityThreadStaticField(): Any? = try {
    val clazz = Class.forName("android.app.ActivityThread")
    val currentActivityThreadField = clazz.getDeclaredField("sCurrentActivityThread")
    currentActivityThreadField.isAccessible = true
    currentActivityThreadField.get(null)
} catch (e: Exception) {
    null
}

@SuppressLint("PrivateApi")
private fun getActivityThreadInActivityThreadStaticMethod(): Any? = try {
    val clazz = Class.forName("android.app.ActivityThread")
    val m = clazz.getMethod("currentActivityThread")
    m.invoke(null)
} catch (e: Exception) {
    null
}

@SuppressLint("DiscouragedPrivateApi")
private fun getActivityThreadInLoadedApkField(context: Context): Any? = try {
    val mLoadedField = Application::class.java.getDeclaredField("mLoadedApk")
    mLoadedField.isAccessible = true
    val apk = mLoadedField.get(context)
    val mActivityThreadField = apk.javaClass.getDeclaredField("mActivityThread")
    mActivityThreadField.isAccessible = true
    mActivityThreadField.get(apk)
} catch (e: Exception) {
    null
}

/*
    获取当前进程名
 */
fun getProcessName(context: Context): String? =
    pn ?: getProcessNameInner(context)?.also { pn = it }

private fun getProcessNameByAllWay(context: Context): String? {
    var processName: String? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        processName = Application.getProcessName()
    }
    // TextUtils.isEmpty treats null and "" the same way, so each later source runs only if every
    // earlier one gave nothing.
    if (TextUtils.isEmpty(processName)) {
        processName = getProcessNameByReflect(context)
    }
    if (TextUtils.isEmpty(processName)) {
        processName = processName(Process.myPid())
    }
    if (TextUtils.isEmpty(processName)) {
        processName = processName(context)
    }
    return processName
}

private fun getProcessNameByReflect(context: Context): String? {
    // This gives "" rather than null when there is no ActivityThread or the call fails. The caller
    // treats that the same as null.
    return getActivityThread(context)?.let {
        try {
            val m = it.javaClass.getMethod("currentProcessName")
            m.isAccessible = true
            m.invoke(it) as String
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    } ?: ""
}

fun getProcessNameInner(context: Context): String? = getProcessNameByAllWay(context)

private fun processName(context: Context): String? {
    try {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processList = am?.runningAppProcesses
        if (processList != null) {
            for (info in processList) {
                // A match needs this process's pid and a non-empty name.
                if (info.pid == Process.myPid() && !TextUtils.isEmpty(info.processName)) {
                    return info.processName
                }
            }
        }
    } catch (e: Exception) {
        //NOP
    }
    return null
}

private fun processName(pid: Int): String? {
    var reader: BufferedReader? = null
    try {
        reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
        // readLine stops only at a line break, so any NUL bytes in the file stay in the string
        // until the trimming loop below.
        var processName: String = reader.readLine() ?: return null
        if (!TextUtils.isEmpty(processName)) {
            var i = 0
            var j = processName.length - 1
            var started = false
            while (i <= j) {
                val ch = processName[if (started) j else i].toInt().toChar()
                val disposable = ch <= ' '
                if (!started) {
                    if (!disposable) {
                        started = true
                    } else {
                        i++
                    }
                } else {
                    if (disposable) {
                        j--
                    } else {
                        break
                    }
                }
            }
            // If every character is blank, i ends at j+1, the result is empty, and null is
            // returned.
            processName = processName.subSequence(i, j + 1).toString()
            if (!TextUtils.isEmpty(processName)) {
                return processName
            }
        }
    } catch (e: Exception) {
        //NOP
    } finally {
        try {
            reader?.close()
        } catch (e: Exception) {
            //NOP
        }
    }
    return null
}
