package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.JSON
import com.bilibili.bson.common.Bson
import com.bilibili.bson.internal.TreeTypeAdapter
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Register this type adapter factory to your [com.google.gson.GsonBuilder]
 * to delegate serialization and deserialization to fastjson for subclasses of
 * [com.alibaba.fastjson.JSON] and for types that gson would handle reflectively,
 * unless they are annotated with [com.bilibili.bson.common.Bson].
 */
object FastJsonAdapterFactory : TypeAdapterFactory {

    /**
     * JSON subclasses always use fastjson, Bson-marked types never do, and others only when gson
     * would fall back to reflection.
     */
    private fun shouldUseFastJson(gson: Gson, type: TypeToken<*>, shouldUse: Boolean): Boolean {
        return when {
            JSON::class.java.isAssignableFrom(type.rawType) -> true
            type.rawType.isAnnotationPresent(Bson::class.java) -> false
            else -> try {
                // getDelegateAdapter skips this factory, so the check cannot recurse into create.
                gson.getDelegateAdapter(this, type) is ReflectiveTypeAdapterFactory.Adapter<*, *>
            } catch (e: Exception) {
                // If gson cannot build an adapter for the type, fastjson is used.
                true
            }
        }
    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val shouldUseFastJson = shouldUseFastJson(gson, type, true)
        val shouldUseGson = shouldUseFastJson(gson, type, false)
        // Returning null lets gson try the next factory, as it does for Bson types.
        if (!shouldUseFastJson && !shouldUseGson) return null
        val jsonAdapter = FastJsonAdapter(gson)
        // The same adapter serves as serializer and deserializer; a null slot leaves that
        // direction to the delegate adapter.
        @Suppress("UNCHECKED_CAST")
        return TreeTypeAdapter<Any>(
            if (shouldUseFastJson) jsonAdapter else null,
            if (shouldUseGson) jsonAdapter else null,
            gson,
            type as TypeToken<Any>,
            this
        ) as TypeAdapter<T>
    }
}
