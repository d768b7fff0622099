/*
 * Holds crash-report settings as read-only properties; only reportDelay, isDebuggable,
 * crashCallback and delegate have defaults, so every other value must be passed in.
 */
package com.bilibili.lib.crashreport

class Config(
    val appId: String,
    val appVersion: String,
    val channel: String,
    val deviceId: String,
    val isEnableANRCrashMonitor: Boolean,
    val isEnableNativeCrashMonitor: Boolean,
    val isUploadProcess: Boolean,
    val reportDelay: Long = 5_000L,
    val isDebuggable: Boolean = false,
    val crashCallback: CrashCallback? = null,
    val delegate: CrashReportDelegate? = null,
)
