/*
 * True when the class carries `Bson` or Gson's `JsonAdapter` annotation and lacks `BothParsers`,
 * which overrides both.
 */
@file:JvmName("FastJsonBridgerKt")

package com.bilibili.bson.fastjsoninterop

import com.bilibili.bson.common.Bson
import com.google.gson.annotations.JsonAdapter

fun Class<*>.shouldParseWithGson() =
    !isAnnotationPresent(BothParsers::class.java) &&
            (isAnnotationPresent(Bson::class.java) || isAnnotationPresent(JsonAdapter::class.java))
