package com.bilibili.bson.adapter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Wraps Gson's adapter for the requested type in Adapter, which reads only the first array element
 * and writes a one-element array.
 */
internal class FirstFromListAdapter : TypeAdapterFactory {
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        return Adapter(gson.getAdapter(type))
    }
}
