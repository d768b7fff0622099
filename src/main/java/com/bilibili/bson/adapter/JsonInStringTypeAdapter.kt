package com.bilibili.bson.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.StringReader
import java.io.StringWriter

/**
 * Reads a value from JSON embedded in a string and writes the value back as a JSON string.
 */
internal class JsonInStringTypeAdapter<T : Any> (private val delegate: TypeAdapter<T>) : TypeAdapter<T>() {
    override fun read(reader: JsonReader): T? {
        val token = reader.peek()
        // A string is parsed as embedded JSON; any other token goes straight to the delegate, so
        // inline JSON is accepted too.
        if (token == JsonToken.STRING) {
            val sb = StringReader(reader.nextString())
            return delegate.read(JsonReader(sb))
        }
        return delegate.read(reader)
    }

    /**
     * Output is always a JSON string, even when the input was inline JSON.
     */
    override fun write(out: JsonWriter, value: T?) {
        val sw = StringWriter()
        val subWriter = JsonWriter(sw)
        delegate.write(subWriter, value)
        out.value(sw.toString())
    }
}
