/*
 * Wraps a `JsonObject` and exposes infix `key kv value` writers, each of which adds straight into
 * that object. As an inline value class, the builder holds no state beyond `json`.
 */
package com.bilibili.bson.dsl

import com.google.gson.JsonElement
import com.google.gson.JsonObject

@JvmInline
@Suppress("NOTHING_TO_INLINE")
value class JsonObjectBuilder(val json: JsonObject = JsonObject()) {
    /**
     * Writing an existing key replaces its value.
     */
    inline infix fun String.kv(value: JsonElement) {
        json.add(this, value)
    }

    /**
     * Skips the call entirely on null, so the key is left absent rather than set to JSON null.
     */
    inline infix fun String.kvDropNull(value: JsonElement?) {
        if (value != null) kv(value)
    }

    /**
     * Same rule as `kvDropNull`: a null value leaves the key absent.
     */
    inline infix fun String.kvNotNull(value: JsonElement?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kv(value: String) {
        json.addProperty(this, value)
    }

    inline infix fun String.kvDropNull(value: String?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kvNotNull(value: String?) {
        if (value != null) kv(value)
    }

    /**
     * The Boolean and Char forms accept null, which Gson's `addProperty` stores as JSON null; the
     * String and Number forms of `kv` take non-null values only.
     */
    inline infix fun String.kv(value: Boolean?) {
        json.addProperty(this, value)
    }

    inline infix fun String.kvDropNull(value: Boolean?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kvNotNull(value: Boolean?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kv(value: Number) {
        json.addProperty(this, value)
    }

    inline infix fun String.kvDropNull(value: Number?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kvNotNull(value: Number?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kv(value: Char?) {
        json.addProperty(this, value)
    }

    inline infix fun String.kvDropNull(value: Char?) {
        if (value != null) kv(value)
    }

    inline infix fun String.kvNotNull(value: Char?) {
        if (value != null) kv(value)
    }
}
