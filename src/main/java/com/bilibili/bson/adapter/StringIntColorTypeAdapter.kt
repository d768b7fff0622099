/*
 * Converts between colour strings such as "#80FF0000" and Int values. Reading goes through
 * String.parse, and writing produces eight uppercase hex digits.
 */
package com.bilibili.bson.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class StringIntColorTypeAdapter : TypeAdapter<Any?>() {
    override fun write(out: JsonWriter, value: Any?) {
        write(out, value.run {
            (this as Number).toInt()
        })
    }

    override fun read(`in`: JsonReader): Int? {
        return `in`.nextString().parse()
    }

    fun write(out: JsonWriter, value: Int) {
        // Masking with 0xffffffffL keeps negative ARGB ints unsigned, so -1 is written as
        // "#FFFFFFFF".
        out.value(String.format("#%08X", value.toLong() and 0xffffffffL))
    }
}
