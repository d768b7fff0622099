/*
 * Reads Android system properties through reflection on a hidden platform class whose static get
 * method is looked up once when Devices is first used. getProperty invokes it and trims the
 * result. It falls back to its default when the lookup failed, the call throws or the value is not
 * a String. isMeizuRom combines two such reads.
 */
package cn.solrirex.lib.utils

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import java.lang.reflect.Method
import java.util.Locale

object Devices {
    private const val TAG = "Devices"

    // 当前使用的版本
    private const val ROM_VERSION = "ro.build.display.id"
    // Flyme操作系统的版本
    private const val ROM_FLYME_VERSION = "ro.build.flyme.version"

    private const val SYSTEM_PROPERTY_CLASS_NAME = "android.os.SystemProperties"
    private const val SYSTEM_PROPERTY_GET = "get"

    /**
     * Null when the class or method cannot be found; every read then returns the default.
     */
    private val getStringProperty: Method? = findGetMethod(forName(SYSTEM_PROPERTY_CLASS_NAME))

    private fun forName(@NonNull className: String): Class<*>? = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        // Tried only when Class.forName fails, as a second lookup through the system class loader.
        try {
            ClassLoader.getSystemClassLoader().loadClass(className)
        } catch (ignored: ClassNotFoundException) {
            null
        }
    }

    @Nullable
    private fun findGetMethod(clazz: Class<*>?): Method? = try {
        clazz?.getMethod(SYSTEM_PROPERTY_GET, String::class.java)
    } catch (e: Exception) {
        null
    }

    @Nullable
    private fun getProperty(@NonNull key: String, defaultValue: String? = null): String? {
        // The receiver is null because get is static.
        val result = kotlin.runCatching {
            (getStringProperty?.invoke(null, key) as? String)?.trim()
        }.onFailure {
            it.logEAndSend(TAG)
        }.getOrNull()
        // 如无法读取到则返回默认值
        return result ?: defaultValue
    }

    /**
     * @param property 读取的属性，如 ro.build.fingerprint，ro.build.display.id
     * @return 返回对应属性值
     */
    @Nullable
    private fun readProperty(@NonNull property: String): String? {
        return getProperty(property)
    }

    /**
     * 是否为魅族 Flyme ROM
     */
    val isMeizuRom: Boolean
        get() {
            val displayId = readProperty(ROM_VERSION)
            val flymeVersion = readProperty(ROM_FLYME_VERSION)

            // && binds tighter than ||, so a non-blank second property alone gives true; otherwise
            // the display id must contain the marker, and an uppercase marker still matches after
            // lowercasing.
            return flymeVersion?.isNotBlank() == true
                || displayId?.isNotBlank() == true &&
                displayId.lowercase(Locale.getDefault()).contains("flyme")
        }
}
