/*
 * Keeps at most one live BatchedSpImpl per package name and absolute file path, holding each
 * through a weak reference so it lives only while callers keep it. The first
 * getBLSharedPreferences call fixes app and starts realDelegate with receiveCallback.
 * Multi-process instances tell the delegate when they are created and after each local change.
 * Changes that arrive through receiveCallback are handed to the cached instance for that path
 * through findImpl.
 */
package com.bilibili.lib.blkv.internal.sp

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bilibili.lib.blkv.MapByteBuffer
import com.bilibili.lib.blkv.MultiProcessDelegate
import com.bilibili.lib.blkv.SharedPrefX
import com.bilibili.lib.blkv.internal.Batchable
import com.bilibili.lib.blkv.toKvs
import java.io.File
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
internal object BLPrefManager {
  var app: Context? = null
  internal val MAIN = Handler(Looper.getMainLooper())

  const val EXTRA_PROCESS = "extra:process"
  const val EXTRA_KEYS = "extra:keys"
  const val EXTRA_NAME = "extra:name"

  /**
   * The outer map is keyed by package name and the inner map by absolute path. Each map is guarded
   * by its own monitor.
   */
  internal val prefs = hashMapOf<String, MutableMap<String, WeakReference<BatchedSpImpl>>>()

  private fun getOrCreateImpl(
    context: Context,
    preName: String,
    creator: () -> BatchedSpImpl
  ): BatchedSpImpl {
    val preNames: MutableMap<String, WeakReference<BatchedSpImpl>>
    // The outer lock is held only long enough to fetch the inner map. Lookup and creation then run
    // under the inner map's lock, so two threads asking for one path get one instance.
    synchronized(prefs) {
      preNames = prefs.getOrPut(context.packageName) { hashMapOf() }
    }
    return synchronized(preNames) {
      // A cleared weak reference counts as a missing entry, so an instance that was collected is
      // rebuilt by creator.
      var impl = preNames[preName]?.get()
      if (impl == null) {
        impl = creator.invoke()
        preNames[preName] = WeakReference(impl)
      }
      impl
    }
  }

  /**
   * Never creates an instance. If nothing for that path is alive, it returns null, and incoming
   * changes for that file are dropped.
   */
  private fun findImpl(context: Context, preName: String): BatchedSpImpl? {
    val preNames = synchronized(prefs) {
      prefs[context.packageName]
    }
    return preNames?.let { synchronized(it) { it.get(preName)?.get() } }
  }

  internal val receiveCallback = { context: Context, preName: String, diffKeys: ArrayList<String> ->
    dispatchKeysChanged(context, preName, diffKeys)
  }

  fun dispatchKeysChanged(
    context: Context,
    preName: String,
    diffKeys: ArrayList<String>
  ) {
    // Calls onKeysChanged rather than dispatchKeysChanged, so changes received from the delegate
    // are not sent back to it.
    findImpl(context, preName)?.onKeysChanged(diffKeys, false)
  }

  /**
   * Replacing this after the first getBLSharedPreferences call means the new delegate never
   * receives onCreate, because that only runs while app is null.
   */
  internal var realDelegate: MultiProcessDelegate = DefaultMultiProcessDelegate()

  fun getBLSharedPreferences(
    context: Context,
    file: File,
    multiProcess: Boolean,
    initialSize: Int = 0
  ): SharedPrefX {
    // 0 asks for the default of one page.
    val size = if (initialSize > 0) initialSize else MapByteBuffer.PAGE_SIZE
    val absolutePath = file.absolutePath
    // the delegate is set up only once, with the first context seen
    val ctx = app ?: (context.applicationContext ?: context).also {
      realDelegate.onCreate(it, receiveCallback)
      app = it
    }
    // The key is the absolute path, so two File objects naming the same file share one instance.
    return getOrCreateImpl(ctx, absolutePath) {
      if (multiProcess) {
        object : BatchedSpImpl(
          ctx,
          file.toKvs(multiProcess, size) as Batchable
        ) {
          init {
            realDelegate.kvInit(ctx, absolutePath)
          }

          override fun dispatchKeysChanged(
            diffKeys: ArrayList<String>,
            followSys: Boolean
          ) {
            // Local listeners are notified first. The same keys then go to the delegate together
            // with this file's path and followSys.
            super.dispatchKeysChanged(diffKeys, followSys)
            realDelegate.sendMsg(ctx, diffKeys, absolutePath, followSys)
          }
        }
      } else {
        // Single-process files never touch the delegate.
        BatchedSpImpl(ctx, file.toKvs(multiProcess, size) as Batchable)
      }
    }
  }
}
