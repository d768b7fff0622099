/*
 * Opens a MapFile from a path string or a File; the File overload passes its absolute path to the
 * same factory, MapFileImpl.create.
 */
@file:JvmName("MapFileKt")

package com.bilibili.lib.blkv

import com.bilibili.lib.blkv.internal.map.MapFileImpl
import java.io.File
import java.io.IOException

@Throws(IOException::class)
fun String.toMapFile(readOnly:Boolean = false): MapFile {
    return MapFileImpl.create(this, readOnly)
}

@Throws(IOException::class)
fun File.toMapFile(readOnly: Boolean = false): MapFile {
    return MapFileImpl.create(absolutePath, readOnly)
}
