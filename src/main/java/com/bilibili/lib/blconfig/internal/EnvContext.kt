/*
 * Holds per-environment storage and bundled defaults. It owns a "blconfig" directory under
 * env.baseDir and a preferences file inside it whose key changes are re-emitted on a shared flow.
 * It also reads asset JSON from blconfig/<label>/. All members are lazy, so nothing touches disk
 * until first use. Every asset read falls back to an empty map or null on any exception.
 */
package com.bilibili.lib.blconfig.internal

import android.content.SharedPreferences
import com.bilibili.lib.blconfig.Env
import com.bilibili.lib.blkv.getBLSharedPreferences
import com.bilibili.lib.closeQuietly
import com.bilibili.lib.gson.sGlobalGson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okio.buffer
import okio.source
import java.io.File

internal class EnvContext(val env: Env) {
  /**
   * The listener callback cannot suspend, so emit runs in a coroutine. The flow has no replay or
   * buffer, so keys changed while nobody collects are dropped.
   */
  private val baseListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
    GlobalScope.launch { baseSpKeyPublisher.emit(key) }
  }

  val baseDir: File by lazy {
    File(env.baseDir, "blconfig").apply {
      if (!exists()) mkdirs()
    }
  }

  /**
   * Being lazy, the listener is registered at most once per instance.
   */
  val envBaseSp by lazy {
    CommonContext.app.getBLSharedPreferences(File(baseDir, "common.sp"), true, 8192)
        .also { sp ->
          sp.registerOnSharedPreferenceChangeListener(baseListener)
        }
  }


  /**
   * The stream is closed in finally. A missing or malformed vers.json yields an empty map rather
   * than an error.
   */
  val preBuiltJson: Map<String, Long> by lazy {
    try {
      val source = CommonContext.app.assets.open("blconfig/${env.label}/vers.json").source().buffer()
      try {
        sGlobalGson.fromJson<Map<String, Long>>(
            source.readUtf8(),
            object : TypeToken<Map<String, Long>>() {}.type
        )
      } finally {
        source.closeQuietly()
      }
    } catch (e: Exception) {
      emptyMap()
    }
  }
  /**
   * This is null when ab.json is absent or unparsable.
   */
  val preBuiltAB by lazy {
    try {
      CommonContext.app.assets.open("blconfig/${env.label}/ab.json").bufferedReader()
          .use {
            sGlobalGson.fromJson<ABBean?>(it, object : TypeToken<ABBean?>() {}.type)
          }
    } catch (e: Exception) {
      null
    }
  }

  val preBuiltConfig: Map<String, String> by lazy {
    try {
      CommonContext.app.assets.open("blconfig/${env.label}/config.json").bufferedReader()
          .use {
            sGlobalGson.fromJson<Map<String, String>>(
                it,
                object : TypeToken<Map<String, String>>() {}.type
            )
          }
    } catch (e: Exception) {
      emptyMap()
    }
  }

  // Creating the publisher first opens the shared preferences so key changes get listened to
  val baseSpKeyPublisher: MutableSharedFlow<String?> by lazy {
    envBaseSp
    MutableSharedFlow<String?>()
  }
}
