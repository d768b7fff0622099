/*
 * Adds size and address helpers to okhttp3 types; headerSize never throws and returns 0 instead.
 */
package com.bilibili.lib.okhttp.track.utils

import okhttp3.a0_2
import okhttp3.o_2

fun a0_2.headerSize(): Long {
    return try {
        // Sums the string lengths of h() and l(), then adds f().a() to that total.
        val requestLine = h().length + l().toString().length
        val headerBytes = f().a()
        requestLine + headerBytes
    } catch (e: Throwable) {
        // 计算过程中出现任何异常时按 0 处理
        0L
    }
}

fun o_2.b_2.ips(): List<String> {
    return a.map { it.hostAddress }
}
