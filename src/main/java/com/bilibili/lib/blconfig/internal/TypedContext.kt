/*
 * Holds one data type's state within one environment: the payload lives in its own key-value file
 * under the environment's base directory, while version numbers live in the environment's shared
 * base store and fall back to pre-built JSON values when nothing is stored. Changes to the data
 * file are pushed as key names into a shared flow. The version flows filter the environment's key
 * stream and re-read the current value.
 */
package com.bilibili.lib.blconfig.internal

import android.content.SharedPreferences
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.blkv.SharedPrefX
import com.bilibili.okretro.utils.ServerUrl
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class TypedContext(val type: DataType, val envContext: EnvContext) {
    /**
     * The lazy block runs once, so the listener is registered a single time, when the data file is
     * first opened.
     */
    private val dataSpLazy = lazy {
        CommonContext.app.getBLSharedPreferences(
                File(envContext.baseDir, type.dataSpName),
                true,
                type.dataSize
        )
                .also { it.registerOnSharedPreferenceChangeListener(dataListener) }
    }
    val dataSp by dataSpLazy

    private val dataListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        GlobalScope.launch {
            keyPublisher.emit(key)
        }
    }

    private val keyPublisherLazy = lazy {
        // Opens the data store first so its change listener is registered.
        dataSp
        MutableSharedFlow<String>()
    }
    val keyPublisher: MutableSharedFlow<String> by keyPublisherLazy

    fun clear() {
        // This wipes the whole environment base store, which includes other types' version keys,
        // and not only this type's entries.
        envContext.envBaseSp.edit().clear().apply()
        dataSp.edit().clear().apply()
    }

    val baseSp
        get() = envContext.envBaseSp

    val cdnPrefix
        get() = ServerUrl.map("${CommonContext.cdnPrefix}/${type.cdnTypePath}/${envContext.env.label}")

    var dataVersion: String?
        get() = envContext.envBaseSp.getString(type.versionNameInSp, null)
                ?: (envContext.preBuiltJson[type.versionNameInSp] as Long?)?.let { "$it" }
        set(value) {
            envContext.envBaseSp.edit().putString(type.versionNameInSp, value).apply()
        }

    val dataVersionPublisher: Flow<String?>
        get() = envContext.baseSpKeyPublisher
                .filter { it == type.versionNameInSp }
                .map { dataVersion }

    var headerVersion: Long
        get() = envContext.envBaseSp.getLong(type.headerVersionNameInSp, -1).takeIf { it >= 0 }
                ?: (envContext.preBuiltJson[type.headerVersionNameInSp] as Long?) ?: -1
        set(value) {
            envContext.envBaseSp.edit().putLong(type.headerVersionNameInSp, value).apply()
        }

    val headerVersionPublisher: Flow<Long>
        get() = envContext.baseSpKeyPublisher
                .filter { it == type.headerVersionNameInSp }
                .map { headerVersion }

    // True when the stored header version is newer than the pre-built one.
    val useLocalData: Boolean
        get() = envContext.envBaseSp.getLong(type.headerVersionNameInSp, -1) > (envContext.preBuiltJson[type.headerVersionNameInSp] as Long?
                ?: -1)
}
