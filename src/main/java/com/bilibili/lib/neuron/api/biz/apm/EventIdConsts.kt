/*
 * Defines event id strings for tracked events, and a check for whether an id is one of the three
 * crash ids.
 */
package com.bilibili.lib.neuron.api.biz.apm

/**
 * 添加新的event_id请在此处添加
 */
/** Crash/ANR平台 事件*/
const val EVENT_TRACK_CRASH_BUGLY = "infra.crash"
/** Crash/ANR平台 JVM异常事件*/
const val EVENT_TRACK_CRASH_HANDLER = "infra.crash.misaka"
/** Crash/ANR平台 Native异常事件*/
const val EVENT_TRACK_CRASH_XCRASH = "infra.xcrash"
/** 图片回传埋点*/
const val EVENT_TRACK_IMAGE = "infra.webimage"
/** 网络*/
const val EVENT_TRACK_NET = "infra.net"
/** 自定义*/
const val EVENT_TRACK_CUSTOM = "infra.statistics.custom"
/** 初始化相关*/
const val EVENT_TRACK_SETUP = "infra.setup"

/**
 * Compares by exact equality, so an id that only starts with infra.crash returns false.
 */
internal fun String.isCrash(): Boolean {
    return this == EVENT_TRACK_CRASH_BUGLY
        || this == EVENT_TRACK_CRASH_HANDLER
        || this == EVENT_TRACK_CRASH_XCRASH
}
