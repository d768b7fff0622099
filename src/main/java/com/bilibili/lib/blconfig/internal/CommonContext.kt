/*
 * Process-wide holder of settings that the host injects before use. Most underscore-prefixed
 * fields are set by setup code, and their public getters throw IllegalStateException("Need Init")
 * while still null. The exceptions are deviceId, which defaults to an empty string, logger, which
 * falls back to Logger.STUB, and patcher, which stays nullable. baseSp also stores the signed-in
 * uid, and ABSource listens for changes to it so it can drop its cached decisions.
 */
package com.bilibili.lib.blconfig.internal

import android.app.Application
import com.bilibili.lib.blconfig.Env
import com.bilibili.lib.blconfig.Logger
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.blkv.SharedPrefX
import okhttp3.OkHttpClient
import java.io.File

internal object CommonContext {
    const val UID_KEY = "blconfig.uid"

    var cdnPrefix: String = "https://cdn.example/bfs/fawkes"

    var _app: Application? = null
    val app: Application
        get() = checkNotNull(_app) { "Need Init" }

    /**
     * Created on first access, so _app must already be set or the app getter throws.
     */
    val baseSp: SharedPrefX by lazy {
        app.getBLSharedPreferences(
            File(app.filesDir, "blconfig.common.sp"),
            true,
            8192,
        )
    }

    /**
     * A missing key reads as -1 and maps to null, so storing -1 also reads back as null; writing
     * null removes the key.
     */
    var uid: Long?
        get() = baseSp.getLong(UID_KEY, -1L).takeIf { it != -1L }
        set(v) {
            if (v != null) {
                baseSp.edit().putLong(UID_KEY, v).apply()
            } else {
                baseSp.edit().remove(UID_KEY).apply()
            }
        }

    var _processName: String? = null
    val processName: String
        get() = checkNotNull(_processName) { "Need Init" }

    var _versionCode: Int? = null
    val versionCode: Int
        get() = checkNotNull(_versionCode) { "Need Init" }

    /**
     * Invoked on every read of deviceId, so the value is never cached here.
     */
    var _deviceId: () -> String = { "" }

    val deviceId: String
        get() = _deviceId.invoke()

    var _networkStringProvider: (() -> String)? = null
    val networkStringProvider: () -> String
        get() = checkNotNull(_networkStringProvider) { "Need Init" }

    var _fawkesAppKey: String? = null
    val APP_KEY: String
        get() = checkNotNull(_fawkesAppKey) { "Need Init" }

    var _channel: String? = null
    val channel: String
        get() = checkNotNull(_channel) { "Need Init" }

    var patcher: ((origin: File, patch: File, targetPath: File) -> Unit)? = null

    var _envProvider: (() -> Env)? = null

    val env: Env
        get() = _envProvider?.invoke() ?: throw IllegalStateException("Need Init")

    var _logger: Logger? = null

    val logger: Logger
        get() = _logger ?: Logger.STUB

    var _okHttpProvider: (() -> OkHttpClient)? = null
    val okHttpProvider: () -> OkHttpClient
        get() = checkNotNull(_okHttpProvider) { "Need Init" }
}
