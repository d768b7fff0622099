/*
 * Holds one property's JSON key, alternate keys, type, optional adapter class and flag bits, and
 * computes the key used under a given Gson instance.
 */
package com.bilibili.bson.common

import com.bilibili.bson.internal.`$Internal$Util`
import com.bilibili.bson.internal.safeFieldNamingStrategy
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson

import java.lang.reflect.Type
import java.util.logging.Logger

class PojoPropertyDescriptor(
    val keyName: String,
    val keyNameAlternates: Array<String>?,
    val type: Type,
    val annotatedAdapterClass: Class<*>?,
    val flags: Int,
) {
    /**
     * Flag bits: 0b1 non-null, 0b10 has default, 0b100 literal key, 0b1000 null-safe adapter,
     * 0b10000 non-null list items, 0b100000 not serialized, 0b1000000 not deserialized; flags
     * 0b100001 means non-null and never written.
     */
    val hasDefaultValue: Boolean get() = (flags and 0b10) != 0
    val nonNull: Boolean get() = (flags and 0b01) != 0
    val listComponentNonNull: Boolean get() = (flags and 0b10000) != 0
    val doNotSerialize: Boolean get() = (flags and 0b100000) != 0
    val doNotDeserialize: Boolean get() = (flags and 0b1000000) != 0
    val annotatedAdapterNullSafe: Boolean
        get() {
            return 0 != flags and 0b1000
        }

    fun calculateKeyName(gson: Gson): String {
        // With bit 0b100 set the key is used verbatim; otherwise a FieldNamingPolicy rewrites it,
        // and any other strategy is logged and ignored.
        if (0 != flags and 0b100) {
            return keyName
        }
        gson.safeFieldNamingStrategy()?.let {
            return if (it is FieldNamingPolicy) {
                `$Internal$Util`.convertJsonFieldName(keyName, it);
            } else {
                Logger.getLogger("PojoPropertyDescriptor")
                    .warning("Ignoring unrecognized field naming policy: $it")
                keyName
            }
        }
        return keyName
    }
}
