/*
 * Receives named events with string details.
 */
package com.bilibili.lib.blrouter

fun interface RouterReporter {
    fun report(event: String, extra: Map<String, String>)
}
