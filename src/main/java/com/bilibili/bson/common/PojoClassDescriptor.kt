/*
 * Describes a plain class by its Class object and property descriptors. Subclasses construct
 * instances from an argument array and read properties by index. The descriptor passes itself to
 * PojoCodec to build the adapter.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

abstract class PojoClassDescriptor(
    val clazz: Class<*>,
    val properties: Array<PojoPropertyDescriptor>,
) : ClassDescriptor() {
    abstract fun constructWith(args: Array<Any?>): Any
    abstract operator fun get(thisRef: Any, propertyIndex: Int): Any?

    override fun newTypeAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*> {
        return PojoCodec(gson, this, type)
    }
}
