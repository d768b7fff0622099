/*
 * Base type that builds a Gson TypeAdapter for a described class.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

abstract class ClassDescriptor {
    abstract fun newTypeAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*>
}
