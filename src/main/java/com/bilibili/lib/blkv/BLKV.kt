/*
 * Entry points that open key-value stores. The name-based overloads build a file under the app's
 * private "blkv" directory and pass it to the file-based ones. Those hand off to BLPrefManager for
 * SharedPreferences-style stores or to KVs for raw stores. The two kinds use different extensions,
 * so one name can back both without sharing a file. The remaining functions swap the multi-process
 * delegate, hold an optional loader hook and install the logger.
 */
@file:JvmName("BLKV")

package com.bilibili.lib.blkv

import android.content.Context
import com.bilibili.lib.blkv.internal.LOGGER
import com.bilibili.lib.blkv.internal.kv.KVs
import com.bilibili.lib.blkv.internal.sp.BLPrefManager
import java.io.File

/**
 * 获取一个共享PreferenceX
 * @param file 数据要存放的文件
 * @param multiProcess 是否允许多进程
 * @return SharedPrefX
 */
fun Context.getBLSharedPreferences(
    file: File,
    multiProcess: Boolean = false,
    initialSize: Int = 0,
): SharedPrefX {
    return BLPrefManager.getBLSharedPreferences(this, file, multiProcess, initialSize)
}

/**
 * 获取一个共享PreferenceX
 * @param name 数据要存放到哪个文件
 * @param multiProcess 是否允许多进程
 * @return SharedPrefX
 */
fun Context.getBLSharedPreferences(
    name: String,
    multiProcess: Boolean = false,
    initialSize: Int = 0,
): SharedPrefX {

    // With name "user" the file is user.blkv inside the blkv directory; a name holding a separator
    // fails here before any file is built.
    val file = File(getDir("blkv", Context.MODE_PRIVATE), requireNonSeparator(name) + ".blkv")
    return getBLSharedPreferences(file, multiProcess, initialSize)
}

/**
 * 获取一个共享KVs
 * @param file 数据要存放的文件
 * @param multiProcess 是否允许多进程
 * @return RawKV
 */
fun File.toKvs(
    multiProcess: Boolean = false,
    initialSize: Int = MapByteBuffer.PAGE_SIZE,
): RawKV {
    return KVs.of(this, multiProcess, initialSize)
}

/**
 * 获取一个共享KVs
 * @param name 数据要存放到哪个文件
 * @param multiProcess 是否允许多进程
 * @return RawKV
 */
fun Context.getKvs(
    name: String,
    multiProcess: Boolean = false,
    initialSize: Int = MapByteBuffer.PAGE_SIZE,
): RawKV {
    // Same directory as the preference stores but with the .raw_kv extension, so "user" gives
    // user.raw_kv.
    val file = File(getDir("blkv", Context.MODE_PRIVATE), requireNonSeparator(name) + ".raw_kv")
    return file.toKvs(multiProcess, initialSize)
}

/**
 * Keeps the store directly inside the blkv directory, never in a subfolder or elsewhere; require
 * throws IllegalArgumentException when the platform separator appears.
 */
private fun requireNonSeparator(name: String): String {
    require(name.indexOf(File.separatorChar) < 0) { "File $name contains a path separator" }
    return name
}

fun setMultiProcessDelegate(delegate: MultiProcessDelegate) {
    // The old delegate is torn down before the new one is stored; onCreate runs on the new
    // delegate here only when the manager already holds an app context, and it is given the
    // manager's shared receive callback.
    BLPrefManager.realDelegate.destory()
    BLPrefManager.realDelegate = delegate
    val app = BLPrefManager.app
    if (app != null) {
        BLPrefManager.realDelegate.onCreate(app, BLPrefManager.receiveCallback)
    }
}

fun getMultiProcessDelegate(): MultiProcessDelegate {
    return BLPrefManager.realDelegate
}

/**
 * Holds a function taking a String, or null when none is set; the getter and setter only read and
 * store the field.
 */
var soLoader: ((String) -> Unit)? = null
    get() = field
    set(value) {
        field = value
    }

/**
 * Replaces the shared LOGGER by plain assignment.
 */
fun setKVLogger(logger: KVLogger) {
    LOGGER = logger
}
