/*
 * Hooks a store into cross-process change notice: it is set up once with a receive callback,
 * initialised per file path, and then told which keys changed.
 */
package com.bilibili.lib.blkv

import android.content.Context

/**
 * Carries changed keys of multi-process stores between processes. onCreate gets the callback that
 * hands keys received from another process (context, file path, keys) to the local store.
 */
interface MultiProcessDelegate {
    fun onCreate(context: Context, callback: (Context, String, ArrayList<String>) -> Unit)
    fun destory()
    fun kvInit(context: Context, path: String)
    fun sendMsg(context: Context, keys: ArrayList<String>, path: String, followSys: Boolean)
}
