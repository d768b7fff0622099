package com.bilibili.bson.adapter

import com.bilibili.bson.common.TypeAdapterQualifier

/**
 * Marks a field whose JSON value is carried inside a string: a string value is parsed as JSON
 * when read, and the value is written back as a JSON string.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
@TypeAdapterQualifier(value = JsonInStringTypeAdapterFactory::class)
annotation class JsonInString
