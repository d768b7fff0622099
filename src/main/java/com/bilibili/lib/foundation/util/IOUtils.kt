/*
 * into runs a block on a Closeable and then closes it, even if the block throws, and ignores any
 * IOException from close.
 */
package com.bilibili.lib.foundation.util

import java.io.Closeable
import java.io.IOException

@PublishedApi
internal fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (e: IOException) {
        // ignored
    }
}

inline fun <T : Closeable, R> T.into(block: (T) -> R): R {
    try {
        return block.invoke(this)
    } finally {
        closeQuietly()
    }
}
