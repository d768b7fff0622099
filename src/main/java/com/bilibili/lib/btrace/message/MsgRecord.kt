/*
 * Formats one named slice as a begin/end pair of systrace tracing_mark_write lines.
 */
package com.bilibili.lib.btrace.message

data class MsgRecord(val begin: Float, val end: Float, val name: String) {

    fun formattedTrace(): String {
        return "main-1 [001] ...1 ${begin}: tracing_mark_write: B|1|$name\n" +
                "main-1 [001] ...1 ${end}: tracing_mark_write: E|1|$name\n"
    }

}
