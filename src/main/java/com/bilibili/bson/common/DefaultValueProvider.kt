/*
 * Lets a type adapter also report an optional default value.
 */
package com.bilibili.bson.common

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

interface DefaultValueProvider<T> {
    fun canProvide(): Boolean
    fun provideDefaultValue(): T
}

/**
 * The wrapper implements DefaultValueProvider by delegation and passes every read and write to the
 * original adapter unchanged.
 */
fun <T : Any> TypeAdapter<T>.provideDefaultValue(defaultValueProvider: DefaultValueProvider<T>?): TypeAdapter<T> {
    // With a null provider, the original adapter is returned unwrapped.
    defaultValueProvider ?: return this
    return object : TypeAdapter<T>(), DefaultValueProvider<T> by defaultValueProvider {
        override fun read(reader: JsonReader): T {
            return this@provideDefaultValue.read(reader)
        }

        override fun write(out: JsonWriter, value: T?) {
            return this@provideDefaultValue.write(out, value)
        }
    }
}
