/*
 * Builds Gson JSON trees from Kotlin lambdas and collections. `json` and `jsonTo` run the builder
 * lambda against a `JsonObjectBuilder` that wraps the target object, so every `kv` call writes
 * straight into it. The `set` operators allow `obj["k"] = v`, and the `Iterable` helpers map each
 * element to an entry or an array item.
 */
@file:JvmName("JsonDslKt")

package com.bilibili.bson.dsl

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

inline fun json(builder: JsonObjectBuilder.() -> Unit) = JsonObject().apply { JsonObjectBuilder(this).builder() }

/**
 * Mutates the passed object in place and returns that same instance, so existing keys stay unless
 * the builder overwrites them.
 */
inline fun jsonTo(json: JsonObject, builder: JsonObjectBuilder.() -> Unit) = json.apply { JsonObjectBuilder(this).builder() }

inline operator fun JsonObject.set(key: String, element: JsonElement) = add(key, element)

/**
 * syntactic sugar
 */
inline operator fun JsonObject.set(key: String, element: String?) = addProperty(key, element)

/**
 * syntactic sugar
 */
inline operator fun JsonObject.set(key: String, element: Char?) = addProperty(key, element)

/**
 * syntactic sugar
 */
inline operator fun JsonObject.set(key: String, element: Boolean?) = addProperty(key, element)

/**
 * syntactic sugar
 */
inline operator fun JsonObject.set(key: String, element: Number?) = addProperty(key, element)

/**
 * Keys go through `add`, so if two elements map to the same key, the later pair replaces the
 * earlier one.
 */
inline fun <T> Iterable<T>.toJsonObject(transform: (T) -> Pair<String, JsonElement>) = JsonObject().apply {
    forEach {
        with(transform(it)) {
            add(first, second)
        }
    }
}

inline fun <T> Iterable<T>.toJsonArray(transform: (T) -> JsonElement) = JsonArray().apply {
    // The label is required because inside `apply` a bare `forEach` would iterate the new
    // `JsonArray` itself.
    this@toJsonArray.forEach { add(transform(it)) }
}

inline fun <T> Iterable<T>.toJsonArrayIndexed(transform: (Int, T) -> JsonElement) = JsonArray().apply {
    // The index passed to `transform` is the zero-based position in iteration order.
    this@toJsonArrayIndexed.forEachIndexed { index, t -> add(transform(index, t)) }
}
