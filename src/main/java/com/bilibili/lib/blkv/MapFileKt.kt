@file:JvmName("MapFileKt")

package com.bilibili.lib.blkv

import com.bilibili.lib.blkv.internal.map.MapFileImpl
import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun toMapFile(path: String, readOnly:Boolean = false): MapFile {
    return MapFileImpl.create(path, readOnly)
}

/**
 * Passes the absolute path, so the mapping does not depend on the working directory at call time.
 */
@Throws(IOException::class)
fun toMapFile(file: File, readOnly: Boolean = false): MapFile {
    return MapFileImpl.create(file.absolutePath, readOnly)
}
