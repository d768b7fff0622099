@file:JvmName("GsonKt")

package com.bilibili.lib.gson

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.io.Reader
import java.lang.reflect.Modifier

/**
 * An extension function to parse json string to type T instance.
 * @receiver Gson used for parsing.
 * @return Type T instance
 */
inline fun <reified T> com.google.gson.Gson.parseJson(json: String): T {
    // The anonymous TypeToken subclass keeps T's full generic type, such as List<Foo>, which a
    // plain Class would erase.
    return fromJson(json, object : TypeToken<T>() {}.type)
}

/**
 * An extension function to parse json from a reader to type T instance.
 * @receiver Gson used for parsing.
 * @return Type T instance.
 */
inline fun <reified T> com.google.gson.Gson.parseJson(reader: Reader): T {
    return fromJson(reader, object : TypeToken<T>() {}.type)
}

/**
 * A builder Gson instance.
 */
val sBuilderGson: com.google.gson.Gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).serializeNulls().create()

/**
 * A global Gson instance.
 */
val sGlobalGson: com.google.gson.Gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create()

/**
 * A global JsonParse instance.
 */
val sJsonParse = JsonParser()

/**
 * Anything to jsonString with [sGlobalGson].
 *
 * @receiver Anything should be jsonIfied.
 * @return jsonString
 */
fun Any?.toJsonString(): String = sGlobalGson.toJson(this)
