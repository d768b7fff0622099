package com.bilibili.lib.blkv

import android.content.SharedPreferences

/**
 * Adds a generic get whose def defaults to null, so the result is nullable.
 */
interface SharedPrefX: SharedPreferences {
    fun <T> get(key: String?, def: T? = null): T?
    fun compatAndroidSp(name: String): SharedPrefX
}
