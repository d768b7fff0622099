/*
 * Two read-only properties that every config environment must supply.
 */
package com.bilibili.lib.blconfig

import java.io.File

/**
 * A config environment (e.g. prod, test): each keeps its data under its own base directory, and
 * label names it in requests and CDN paths.
 */
interface Env {
    val baseDir: File
    val label: String
}
