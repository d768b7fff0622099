package com.bilibili.bson.adapter

import com.bilibili.bson.common.TypeAdapterQualifier

/**
 * Marks a field to be read and written as a hex colour string through StringIntColorTypeAdapter.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@TypeAdapterQualifier(value = StringIntColorTypeAdapter::class)
annotation class HexJsonIntColor
