package com.bilibili.lib

import java.io.Closeable
import java.io.IOException

/**
 * IOExceptions from close are swallowed, and a null receiver does nothing.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (ioe: IOException) {
        // ignore
    }
}

/**
 * Runs [block] with this closeable and closes it quietly afterwards.
 */
inline fun <T : Closeable, R> T.into(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        closeQuietly()
    }
}
