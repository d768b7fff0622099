@file:JvmName("FastJsonAdapterKt")

package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bilibili.bson.internal.safelyNewJsonArrayWithCapacity
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Converts a [JsonElement] to fastjson one.
 * The returned object can be one of:
 * 1. null
 * 2. [JSONObject]
 * 3. [JSONArray]
 * 4. "Java Primitive Object":
 *      1. [java.lang.String]
 *      2. [java.lang.Number]
 *        - [java.lang.Byte]
 *        - [java.lang.Short]
 *        - [java.lang.Integer]
 *        - [java.lang.Long]
 *        - [java.lang.Float]
 *        - [java.lang.Double]
 *      3. [java.lang.Boolean]
 *
 * All nested [JsonElement]s contained in the input element will be recursively **converted**.
 * */
fun JsonElement?.toFastJson(): Any? = when (this) {
    is JsonObject -> toFastJsonObject()
    is JsonArray -> toFastJsonArray()
    is JsonPrimitive -> extractObject()
    is JsonNull, null -> null
    else -> throw IllegalArgumentException()
}

/**
 * [Number]s other than Byte, Short, Int, Long, Float and Double will be converted to Int or Long when
 * their text is an integer in range, and to double otherwise.
 * */
private fun JsonPrimitive.extractObject() = when {
    // Boolean is tested first, so a true primitive never falls into the number branch.
    isBoolean -> asBoolean
    // Numbers gson parsed from text are lazily parsed and not one of these types, so integral text is
    // read as Int or Long; other values, or integers beyond Long range, lose precision beyond double.
    isNumber -> asNumber.let {
        when (it) {
            is Byte, is Short, is Int, is Long, is Float, is Double -> it
            else -> it.toString().let { s -> s.toIntOrNull() ?: s.toLongOrNull() ?: it.toDouble() }
        }
    }
    // A string holding digits stays a String; no numeric conversion is attempted.
    isString -> asString
    else -> throw IllegalArgumentException()
}

/**
 * Capacity is preset to the source size; elements are converted in order, JSON nulls becoming Java
 * null.
 */
private fun JsonArray.toFastJsonArray() = JSONArray(size()).apply {
    this@toFastJsonArray.forEach { add(it.toFastJson()) }
}

/**
 * The map is sized to the entry count; each value is converted recursively, and a JsonNull value
 * is stored as a null entry.
 */
private fun JsonObject.toFastJsonObject() = entrySet().run {
    JSONObject(size).apply {
        this@run.forEach { (key, value) ->
            put(key, value.toFastJson())
        }
    }
}

/**
 * The inverse of toFastJson: null becomes JsonNull, fastjson containers are converted recursively,
 * anything else must be a primitive.
 */
fun Any?.toGson(): JsonElement = when (this) {
    null -> JsonNull.INSTANCE
    is JSONObject -> toGsonObject()
    is JSONArray -> toGsonArray()
    else -> toGsonPrimitive()
}

private fun JSONArray.toGsonArray() = safelyNewJsonArrayWithCapacity(size).apply {
    this@toGsonArray.forEach { add(it.toGson()) }
}

/**
 * A null map value becomes JsonNull rather than being dropped.
 */
private fun JSONObject.toGsonObject() = JsonObject().apply {
    forEach { (key, value) -> add(key, value.toGson()) }
}

/**
 * Other values, such as dates or maps that are not JSONObject, throw IllegalArgumentException.
 */
private fun Any.toGsonPrimitive() = when (this) {
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Char -> JsonPrimitive(this)
    else -> throw IllegalArgumentException()
}
