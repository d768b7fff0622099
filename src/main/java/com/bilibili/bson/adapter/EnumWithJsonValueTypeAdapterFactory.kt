/*
 * Lets Gson serialise enums that implement EnumWithJsonValue by their value instead of by constant
 * name. The factory returns null for other types so that Gson moves on to other factories. Writing
 * emits the constant's value through Gson's adapter for that value's runtime class. Reading
 * decodes a value of the type given by getSuperTypeParameterType, then scans the constants for an
 * equal value.
 */
package com.bilibili.bson.adapter

import com.bilibili.bson.internal.getSuperTypeParameterType
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class EnumWithJsonValueTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        if (!Enum::class.java.isAssignableFrom(rawType) || !EnumWithJsonValue::class.java.isAssignableFrom(rawType)) {
            return null
        }

        @Suppress("UNCHECKED_CAST")
        return EnumWithJsonValueTypeAdapter(gson, rawType) as TypeAdapter<T>
    }

    private class EnumWithJsonValueTypeAdapter(val gson: Gson, val rawType: Class<*>) : TypeAdapter<Any?>() {

        override fun write(writer: JsonWriter, o: Any?) {
            o.run {
                if (this == null) {
                    writer.nullValue()
                } else {
                    // A constant whose value is null is written as JSON null, the same as a null
                    // enum.
                    val value = (this as EnumWithJsonValue<*>).value
                    if (value == null) {
                        writer.nullValue()
                    } else {
                        gson.getAdapter(value.javaClass).write(writer, value)
                    }
                }
            }
        }

        override fun read(reader: JsonReader): Any? {
            val valueType = getSuperTypeParameterType(rawType, rawType, EnumWithJsonValue::class.java)
            val value: Any? = gson.getAdapter(TypeToken.get(valueType)).read(reader)
            val enumConstants: Array<out Any>? = rawType.enumConstants
            if (enumConstants != null) {
                for (c in enumConstants) {
                    // Redundant ClassCastException Warning, anyway we do check it in create function
                    if ((c as EnumWithJsonValue<*>).value == value) {
                        // Constants are checked in declaration order, so with duplicate values the
                        // earlier constant always wins. When nothing matches, the result is null
                        // instead of an error.
                        return c
                    }
                }
            }
            return null
        }
    }
}
