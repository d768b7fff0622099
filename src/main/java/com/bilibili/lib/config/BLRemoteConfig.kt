/*
 * Keeps one BLRemoteConfig per process: createInstance is synchronized, so concurrent callers get
 * the same object.
 */
package com.bilibili.lib.config

import android.app.Application

/**
 * The app's remote-config entry, created once from Application.onCreate. Config and AB values are
 * read through ConfigManager, which ConfigManagerHelper sets up after the privacy consent.
 */
class BLRemoteConfig private constructor() {
    companion object {
        private var instance: BLRemoteConfig? = null

        @Synchronized
        fun createInstance(app: Application): BLRemoteConfig =
            instance ?: BLRemoteConfig().also { instance = it }
    }
}
