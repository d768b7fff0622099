package com.bilibili.bson.adapter

import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

// Adapter for handling odd arrays {"feeds":[{...}]}， whose data is an array with only one element.
internal class Adapter<T : Any> (private val delegate: TypeAdapter<T>) : TypeAdapter<T>() {
    /**
     * Wraps the delegate's output in a one-element array so that reading it back works.
     */
    override fun write(out: JsonWriter, value: T?) {
        out.beginArray()
        delegate.write(out, value)
        out.endArray()
    }

    /**
     * Reads a one-element array as its only element.
     */
    override fun read(reader: JsonReader): T? {
        val token = reader.peek()
        // Any other token, including JSON null, throws rather than being passed through.
        if (token !== JsonToken.BEGIN_ARRAY) {
            throw JsonSyntaxException("Expecting ${JsonToken.BEGIN_ARRAY} but got $token.")
        }
        reader.beginArray()
        // An empty array like {"data": []} yields null.
        if (reader.peek() == JsonToken.END_ARRAY) {
            reader.endArray()
            return null
        }
        // Only consume the first element.
        val result = delegate.read(reader)
        // Consume the rest elements
        while (reader.hasNext()) {
            reader.skipValue()
        }
        // consume the array
        reader.endArray()
        return result
    }
}
