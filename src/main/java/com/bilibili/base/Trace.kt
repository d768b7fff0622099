/*
 * Runs a block inside a named TraceCompat section and ends the section even if the block throws.
 */
package com.bilibili.base

import androidx.core.os.TraceCompat

/**
 * 在 TraceCompat 区段内执行 block
 */
inline fun <T> trace(tag: String, block: () -> T): T {
    try {
        TraceCompat.beginSection(tag)
        return block()
    } finally {
        TraceCompat.endSection()
    }
}
