/*
 * Wraps Gson members that may be absent from the Gson present at runtime. The first LinkageError
 * sets a shared flag. From then on, every helper skips the call and uses its fallback: a default
 * JsonArray or a null naming strategy.
 */
package com.bilibili.bson.internal

import com.google.gson.FieldNamingStrategy
import com.google.gson.Gson
import com.google.gson.JsonArray

// Set once the Gson at runtime lacks one of the members used below.
private var brokenGson = false

@JvmName("\$\$bsonInternal\$safelyNewJsonArrayWithCapacity")
internal fun safelyNewJsonArrayWithCapacity(capacity: Int): JsonArray {
    if (brokenGson) return JsonArray()
    try {
        return JsonArray(capacity)
    } catch (ignore: LinkageError) {
        brokenGson = true
        return JsonArray()
    }
}

fun Gson.safeFieldNamingStrategy(): FieldNamingStrategy? {
    if (brokenGson) return null
    try {
        return fieldNamingStrategy()
    } catch (ignore: LinkageError) {
        brokenGson = true
        return null
    }
}
