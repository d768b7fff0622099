package com.bilibili.lib.blkv

import android.content.SharedPreferences

/**
 * Adds a generic get that returns def when the key is absent.
 */
interface SharedPrefX: SharedPreferences {
    fun <T> get(key: String?, def: T): T
    fun compatAndroidSp(name: String): SharedPrefX
}
