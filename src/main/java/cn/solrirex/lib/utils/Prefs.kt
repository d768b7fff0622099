/*
 * Wraps blkv RawKV stores that are looked up by file name, keeping one RawKV per name in a map so
 * each store is opened once and then reused. Reads that throw are logged; the key is removed from
 * that store and a default is returned, so a value that cannot be read fails only once. The
 * type-keyed getter derives its default from the requested class, while the other getters take the
 * default from the caller.
 */
package cn.solrirex.lib.utils

import android.util.Log
import androidx.collection.ArrayMap
import com.bilibili.lib.blkv.RawKV
import com.bilibili.lib.blkv.getKvs
import kotlin.reflect.KClass

private const val TAG = "Prefs"
const val BLKV_FILE_DEFAULT_NAME = "blkv_default"
/**
 * Name-to-store cache with no synchronisation.
 */
private val rawKvArray = ArrayMap<String, RawKV>()

@JvmOverloads
fun getAllKvs(name: String = BLKV_FILE_DEFAULT_NAME): Map<String, *> {
    return getRawKv(name).getAll()
}

@JvmOverloads
fun getRawKv(name: String = BLKV_FILE_DEFAULT_NAME): RawKV {
    // The first call for a name opens the store and caches it; later calls return that same
    // instance.
    return rawKvArray[name]
        ?: application.getKvs(name, true).apply {
            rawKvArray.put(name, this)
        }
}

/**
 * Checks the default store only.
 */
fun isKeyExist(key: String): Boolean {
    return getRawKv().isExist(key)
}

@JvmOverloads
fun removeKvsValue(key: String, name: String = BLKV_FILE_DEFAULT_NAME): Boolean {
    return getRawKv(name).remove(key)
}

@JvmOverloads
fun <T> setKvsValue(key: String, value: T, name: String = BLKV_FILE_DEFAULT_NAME): Boolean {
    printLog(Log.INFO, TAG, "setKvsValue, key: ${key}, value: $value")
    return getRawKv(name).set(key, value)
}

inline fun <reified T : Any> getKvsValue(key: String): T {
    return getKvsValue(T::class, key, BLKV_FILE_DEFAULT_NAME)
}

fun <T : Any> getKvsValue(cls_: KClass<T>, key: String, name: String = BLKV_FILE_DEFAULT_NAME): T {
    // The default is also passed to get as the expected value type. Classes not listed throw
    // IllegalArgumentException before any read, for example a request for List::class.
    val default: Any = when (cls_) {
        String::class -> ""
        Boolean::class -> false
        Int::class -> 0
        Long::class -> 0L
        Float::class -> 0F
        Double::class -> 0.0
        Short::class -> 0.toShort()
        Byte::class -> 0.toByte()
        ByteArray::class -> byteArrayOf()
        ShortArray::class -> shortArrayOf()
        IntArray::class -> intArrayOf()
        LongArray::class -> longArrayOf(0L)
        FloatArray::class -> floatArrayOf()
        DoubleArray::class -> doubleArrayOf()
        Char::class -> '\u0000'
        CharArray::class -> charArrayOf()
        BooleanArray::class -> booleanArrayOf()
        Array<String>::class -> emptyArray<String>()
        Map::class -> emptyMap<Any, Any>()
        Set::class -> emptySet<Any>()
        Array<Any>::class -> emptyArray<Any>()
        else -> throw IllegalArgumentException("Unsupported type: ${cls_.java.simpleName}")
    }
    // On an exception the error is logged, the key is deleted from this store and the default is
    // returned.
    return runCatching {
        return@runCatching getRawKv(name).get(key, default) as T
    }.getOrElse { throwable ->
        throwable.logE()
        removeKvsValue(key, name)
        default as T
    }
}

/**
 * Same fallback as the class-keyed version, but with a default supplied by the caller.
 */
@JvmOverloads
fun <T> getKvsValue(key: String, defaultValue: T, name: String = BLKV_FILE_DEFAULT_NAME): T {
    return getKvsValueJava(key, defaultValue, name)
}

@JvmOverloads
fun <T> getKvsValueJava(key: String, defaultValue: T, name: String = BLKV_FILE_DEFAULT_NAME): T {
    return runCatching {
        return@runCatching getRawKv(name).get(key, defaultValue)
    }.getOrElse { throwable ->
        throwable.logE()
        removeKvsValue(key, name)
        defaultValue
    }
}
