/*
 * Wraps Gson's own adapter for the requested type in JsonInStringTypeAdapter, so a value can
 * arrive as JSON text inside a string.
 */
package com.bilibili.bson.adapter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

// Treating JSON as String.
internal class JsonInStringTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val adapter = gson.getAdapter(type)
        return JsonInStringTypeAdapter(adapter)
    }
}
