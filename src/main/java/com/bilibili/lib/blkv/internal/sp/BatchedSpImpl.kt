/*
 * Implements SharedPrefX over a Batchable store. Reads go straight to batchable, with a private
 * sentinel marking a missing key. EditorImpl gathers writes and sends them as one batch through
 * putAll or putAllAsync. String sets are stored as arrays and returned as sets. Keys starting with
 * PREFIX mark Android preference files that were already copied in, and getAll hides them.
 * Listeners are always invoked on the main thread.
 */
package com.bilibili.lib.blkv.internal.sp

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Looper
import com.bilibili.lib.blkv.SharedPrefX
import com.bilibili.lib.blkv.internal.Batchable
import com.bilibili.lib.blkv.internal.kv.LazyValue
import java.util.concurrent.Executors

internal open class BatchedSpImpl(
  protected val context: Context,
  val batchable: Batchable
) : SharedPrefX {
  /**
   * Guarded by its own monitor. Notification works on a copied array, so a callback may register
   * or unregister listeners.
   */
  private val listeners = ArrayList<OnSharedPreferenceChangeListener>()

  companion object {
    // Passed to putAllAsync. Because it has a single thread, work given to it runs one task at a
    // time.
    private val EXECUTOR = Executors.newSingleThreadExecutor {
      Executors.defaultThreadFactory().newThread(it)
        .apply { name = "BLSP" }
    }
    internal const val PREFIX = "__compat_android_sp:"

    // Passed as the default to batchable.get. Getting this same object back is read as a missing
    // key.
    private val holder = Any()
  }

  override fun compatAndroidSp(name: String): SharedPrefX {
    // xxx.sp being read at the first time, it is required to sync data
    val holderKey = toFullKey(PREFIX, name)
    if (batchable.get(holderKey, holder) == holder) {
      @Suppress("UNCHECKED_CAST")
      val migrated = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        .all as MutableMap<String, Any?>
      // The marker is written in the same batch as the copied values, so later calls skip the
      // copy.
      migrated[holderKey] = true
      LinkedHashMap<String, LazyValue>(migrated.size).apply {
        migrated.forEach { (key, value) ->
          put(key, if (value is Set<*>) LazyValue.of(value.map { it.toString() }.toTypedArray()) else LazyValue.of(value))
        }
      }.let {
        // cleared is false, so existing keys survive. The empty list is never dispatched, so
        // listeners hear nothing about copied keys.
        batchable.putAll(false, it, arrayListOf())
      }
    }
    return this
  }

  /**
   * A null key is never contained. A key whose stored value is null also reads as absent, because
   * get then returns the sentinel default.
   */
  override fun contains(key: String?): Boolean = key?.let {
    get(it, holder) != holder
  } == true

  override fun edit(): SharedPreferences.Editor {
    return EditorImpl()
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> get(key: String?, def: T): T = (key?.let {
    when (val ret = batchable.get(it, holder)) {
      holder -> null
      is Array<*> -> ret.toSet()
      else -> ret
    }
  } ?: def) as T

  @Suppress("UNCHECKED_CAST")
  override fun getAll(): Map<String, *> = (batchable.getAll() as MutableMap<String, Any?>)
    .apply {
      // Marker entries are removed and arrays are replaced by sets in place before the map is
      // returned.
      val it = iterator()
      while (it.hasNext()) {
        val pair = it.next()
        when {
          pair.key.startsWith(PREFIX) -> it.remove()
          pair.value is Array<*> -> pair.setValue((pair.value as Array<*>).toSet())
        }
      }
    }

  override fun getBoolean(key: String?, defValue: Boolean): Boolean = get(
    key,
    defValue
  )

  override fun getFloat(key: String?, defValue: Float): Float = get(
    key,
    defValue
  )

  override fun getInt(key: String?, defValue: Int): Int = get(
    key,
    defValue
  )

  override fun getLong(key: String?, defValue: Long): Long = get(
    key,
    defValue
  )

  override fun getString(key: String?, defValue: String?): String? = get(key, defValue)

  override fun getStringSet(key: String?, defValue: MutableSet<String>?): MutableSet<String>? =
    get(key, defValue)

  /**
   * Open so that BLPrefManager's multi-process subclass can also forward keys to the delegate.
   */
  open fun dispatchKeysChanged(diffKeys: ArrayList<String>, followSys: Boolean) {
    onKeysChanged(diffKeys, followSys)
  }

  fun onKeysChanged(
    diffKeys: ArrayList<String>,
    followSys: Boolean,
    listensers: Array<OnSharedPreferenceChangeListener>? = null
  ) {
    // The listener array is captured once and carried into the posted call, so listeners added
    // after the change are not told about it.
    val listeners = listensers ?: synchronized(listeners) { listeners.toTypedArray() }
    // followSys forces a post even on the main thread. The posted call passes false and runs
    // inline. Example: a commit on a worker thread posts once, and the posted call then finds the
    // main looper and notifies.
    if (followSys || Looper.myLooper() != Looper.getMainLooper()) {
      BLPrefManager.MAIN.post { onKeysChanged(diffKeys, false, listeners) }
    } else {
      listeners.forEach { listener ->
        diffKeys.forEach { key ->
          listener.onSharedPreferenceChanged(this, key)
        }
      }
    }
  }

  override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    synchronized(listeners) {
      // A null listener throws IllegalArgumentException. Adding the same listener twice makes it
      // fire twice.
      listeners.add(requireNotNull(listener))
    }
  }

  override fun toString(): String {
    return "BatchedSpImpl(raw=$batchable, listeners=$listeners)"
  }

  override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
    synchronized(listeners) {
      listeners.remove(listener)
    }
  }

  inner class EditorImpl : SharedPreferences.Editor {
    private var cleared = false
    /**
     * A later put for the same key replaces the earlier one. values and cleared are never reset,
     * so committing this editor again writes them again.
     */
    private val values = HashMap<String, LazyValue>()

    override fun clear(): SharedPreferences.Editor = apply {
      // Only sets a flag, which is passed to the store with the batch.
      cleared = true
    }

    @Synchronized
    override fun commit(): Boolean {
      val diffKeys = arrayListOf<String>()
      val ret = batchable.putAll(
        cleared,
        values,
        diffKeys
      )
      // Listeners are told only when the write succeeded and putAll reported at least one changed
      // key.
      if (ret && diffKeys.isNotEmpty()) {
        dispatchKeysChanged(diffKeys, false)
      }
      return ret
    }

    @Synchronized
    override fun apply() {
      // Returns without waiting. The callback uses followSys true, so listeners are posted to the
      // main thread.
      batchable.putAllAsync(
        cleared,
        values,
        EXECUTOR
      ) { dispatchKeysChanged(it, true) }
    }

    @Synchronized
    private fun putValue(key: String?, value: Any?): SharedPreferences.Editor {
      // A null key is silently ignored, and the editor is still returned.
      key?.run {
        values[key] = LazyValue.of(value)
      }
      return this
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = putValue(
      key,
      value
    )

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = putValue(
      key,
      value
    )

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor = putValue(
      key,
      value
    )

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor = putValue(
      key,
      value
    )

    override fun putString(key: String?, value: String?): SharedPreferences.Editor = putValue(
      key,
      value
    )

    override fun putStringSet(
      key: String?,
      values: MutableSet<String>?
    ): SharedPreferences.Editor = putValue(key, values?.toTypedArray())

    /**
     * Removal is sent as a null value in the batch.
     */
    override fun remove(key: String?): SharedPreferences.Editor = putValue(key, null)
  }
}
