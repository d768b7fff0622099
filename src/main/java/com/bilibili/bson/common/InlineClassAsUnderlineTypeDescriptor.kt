/*
 * Describes classes that are serialized as their underlying type. Reading uses Gson's adapter for
 * underlyingType and then box. Writing calls unbox and then that adapter.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

abstract class InlineClassAsUnderlineTypeDescriptor(
    private val underlyingType: Type,
) : ClassDescriptor() {

    abstract fun box(underlyingValue: Any?): Any?

    abstract fun unbox(wrappedValue: Any?): Any?

    override fun newTypeAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*> {
        // nullSafe reads JSON null as null and writes null as JSON null, without calling box or
        // unbox.
        return object : TypeAdapter<Any?>() {
            @Suppress("UNCHECKED_CAST")
            private val delegate: TypeAdapter<Any> =
                gson.getAdapter(TypeToken.get(underlyingType)) as TypeAdapter<Any>

            override fun read(reader: JsonReader): Any? {
                return box(delegate.read(reader))
            }

            override fun write(out: JsonWriter, value: Any?) {
                return delegate.write(out, unbox(value))
            }
        }.nullSafe()
    }
}
