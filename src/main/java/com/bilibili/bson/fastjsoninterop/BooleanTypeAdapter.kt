/*
 * Reads booleans for Gson while also accepting a numeric token: `1.0` reads true, while `0` or
 * `1.5` read false. All other tokens, and all writing, go to the wrapped adapter.
 */
package com.bilibili.bson.fastjsoninterop

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class BooleanTypeAdapter(val delegate: TypeAdapter<Boolean>) : TypeAdapter<Boolean>() {

    override fun read(reader: JsonReader): Boolean? {
        return if (reader.peek() == JsonToken.NUMBER) {
            /*
             * A number is accepted as a boolean; only 1 counts as true.
             * */
            1.0 == reader.nextDouble()
        } else {
            delegate.read(reader)
        }
    }

    override fun write(writer: JsonWriter, value: Boolean?) {
        delegate.write(writer, value)
    }
}
