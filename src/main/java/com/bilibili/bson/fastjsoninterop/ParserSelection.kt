/*
 * Decides, per Gson instance and type, whether fastjson, Gson or either library should handle a
 * type, and caches each decision. selectInterOpParser looks in a per-Gson map, with separate
 * caches for serializing and deserializing. Only on a miss does it call selectParserImpl. For
 * containers, selectParserImpl recurses through selectInterOpParser on component types or type
 * arguments, so nested decisions are cached too. Both outer maps are weak-keyed by Gson.
 */
package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.JSON
import com.bilibili.bson.common.Bson
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Keys are weak, so a Gson's cache can be dropped once that Gson is unreachable. The synchronized
 * wrapper guards the outer map, and the inner ConcurrentHashMap handles per-type access.
 */
private val parserSelectionCache: MutableMap<Gson, ConcurrentHashMap<TypeToken<*>, InterOpParserStrategy>> =
    Collections.synchronizedMap(WeakHashMap())

private val serializerSelectionCache: MutableMap<Gson, ConcurrentHashMap<TypeToken<*>, InterOpParserStrategy>> =
    Collections.synchronizedMap(WeakHashMap())

fun TypeToken<*>.selectInterOpParser(
    gson: Gson,
    serializeOrDeserialize: Boolean
): InterOpParserStrategy {
    // true selects the serializing cache; the two directions can differ because of the
    // JsonSerializer/JsonDeserializer check below.
    val selectionCache = if (serializeOrDeserialize) serializerSelectionCache else parserSelectionCache
    val map = selectionCache.getOrPut(gson) { ConcurrentHashMap() }
    var strategy: InterOpParserStrategy? = map[this]
    if (strategy == null) {
        val selectParserImpl = selectParserImpl(this, gson, serializeOrDeserialize)
        // If another thread stored a result first, putIfAbsent returns it, so all callers get the
        // same cached value.
        strategy = map.putIfAbsent(this, selectParserImpl) ?: selectParserImpl
    }
    return strategy
}

private fun selectParserImpl(
    typeToken: TypeToken<*>,
    gson: Gson, serializeOrDeserialize: Boolean
): InterOpParserStrategy {
    val rawType = typeToken.rawType
    if (rawType.isPrimitive) {
        return InterOpParserStrategy.WHATEVER // Either parser will do.
    }
    // Annotated types, java.* types and arrays are only containers. For example, Map<String,
    // MyBean> is decided by MyBean, because String is a plain java.* class and yields WHATEVER.
    if (rawType.isAnnotationPresent(BothParsers::class.java)
        || rawType.name.startsWith("java.") || rawType.isArray
    ) {
        // Decide by the component type or the type arguments.
        val type = typeToken.type
        if (type is Class<*>) {
            return if (type.isArray) {
                return TypeToken.get(type.componentType).selectInterOpParser(gson, serializeOrDeserialize)
            } else InterOpParserStrategy.WHATEVER
        } else if (type is GenericArrayType) {
            return TypeToken.get(type.genericComponentType).selectInterOpParser(gson, serializeOrDeserialize)
        } else if (type is ParameterizedType) {
            val typeArguments = type.actualTypeArguments
            // Type arguments are checked in order, and the first one that is not WHATEVER decides.
            for (i in typeArguments.indices) {
                val r = TypeToken.get(typeArguments[i])
                    .selectInterOpParser(gson, serializeOrDeserialize)
                if (r != InterOpParserStrategy.WHATEVER) {
                    return r
                }
            }
        }
        return InterOpParserStrategy.WHATEVER
    }
    if (rawType.isAnnotationPresent(Bson::class.java)) {
        return InterOpParserStrategy.GSON
    }
    // A TypeAdapter or factory forces Gson in both directions. A JsonSerializer forces it only
    // when serializing, and a JsonDeserializer only when deserializing.
    val jsonAdapter = rawType.getAnnotation(JsonAdapter::class.java)
    if (jsonAdapter != null) {
        val jsonAdapterClass = jsonAdapter.value.java
        if (TypeAdapter::class.java.isAssignableFrom(jsonAdapterClass)
            || TypeAdapterFactory::class.java.isAssignableFrom(jsonAdapterClass)
        ) {
            // Intentionally not using fastjson serializer / deserializer when using gson type adapters.
            return InterOpParserStrategy.GSON
        }
        if (serializeOrDeserialize && JsonSerializer::class.java.isAssignableFrom(jsonAdapterClass)
            || !serializeOrDeserialize && JsonDeserializer::class.java.isAssignableFrom(jsonAdapterClass)
        ) {
            return InterOpParserStrategy.GSON
        }
    }
    // fastjson's own JSON subclasses stay with fastjson.
    if (JSON::class.java.isAssignableFrom(rawType)) {
        return InterOpParserStrategy.FASTJSON
    }
    try {
        // The lookup skips past FastJsonAdapterFactory. Any adapter other than Gson's reflective
        // one means the type has custom handling, so either library is accepted. A reflective
        // adapter, or an exception during lookup, falls through to FASTJSON.
        if (gson.getDelegateAdapter(FastJsonAdapterFactory, typeToken)
            !is ReflectiveTypeAdapterFactory.Adapter<*, *>) {
            // Custom type adapter
            return InterOpParserStrategy.WHATEVER
        }
    } catch (t: Exception) {
    }
    return InterOpParserStrategy.FASTJSON // Default settings, use FastJson.
}
