/*
 * Gson adapter for strings that also tolerates an object or array where a string is expected. Such
 * a value is read as a JsonElement and returned as its JSON text, so {"a":1} becomes the string
 * {"a":1}. Every other token, and all writing, goes to the delegate.
 */
package com.bilibili.bson.fastjsoninterop

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class StringTypeAdapter(val gson: Gson, val delegate: TypeAdapter<String>) : TypeAdapter<String>() {
    private val jsonElementAdapter: TypeAdapter<JsonElement> = gson.getAdapter(JsonElement::class.java)
    override fun read(reader: JsonReader): String? {
        val type = reader.peek()
        if (type == JsonToken.BEGIN_OBJECT || type == JsonToken.BEGIN_ARRAY) {
            return jsonElementAdapter.read(reader).toString()
        }
        return delegate.read(reader)
    }

    override fun write(writer: JsonWriter, value: String?) {
        delegate.write(writer, value)
    }

}
