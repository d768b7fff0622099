/*
 * Wraps a CookieSyncManager in one shared instance and forwards startSync, stopSync and sync to
 * it. getInstance must run before any of them, because it is what assigns the lateinit manager.
 */
package com.bilibili.app.comm.bh

import android.content.Context

import com.tencent.smtt.sdk.CookieSyncManager

/**
 * BiliWebView 封装 X5CookieSyncManager-包装类。
 */
@Suppress("DEPRECATION")
class BiliX5CookieSyncManager private constructor() {

    companion object {
        private val instance = BiliX5CookieSyncManager()
        private lateinit var manager: CookieSyncManager

        @JvmStatic
        fun getInstance(context: Context): BiliX5CookieSyncManager {
            // Tries CookieSyncManager.b() first and uses CookieSyncManager.a with the application
            // context only when that throws IllegalStateException; each call reassigns manager.
            return try {
                manager = CookieSyncManager.b()
                instance
            } catch (e: IllegalStateException) {
                manager = CookieSyncManager.a(context.applicationContext)
                instance
            }
        }
    }

    fun startSync() {
        manager.c()
    }

    fun stopSync() {
        manager.d()
    }

    fun sync() {
        manager.e()
    }
}
