package com.bilibili.bson.fastjsoninterop

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * Register this type adapter factory to your [com.google.gson.GsonBuilder]
 * to gain a type of compatibility with fastjson.
 * But the binding of those serializers will be weaken.
 *
 * @see [BooleanTypeAdapter]
 * @see [StringTypeAdapter]
 */
@Suppress("MemberVisibilityCanBePrivate")
class FastJsonCompatibleTypeAdapterFactory : TypeAdapterFactory {

    /**
     * getDelegateAdapter skips this factory, so each wrapper holds the next adapter in the chain,
     * not itself.
     */
    override fun <T : Any> create(gson: Gson, type: TypeToken<T>) = when (type.rawType) {
        String::class.java -> StringTypeAdapter(
            gson,
            gson.getDelegateAdapter(this, type) as TypeAdapter<String>
        )
        // Both primitive and boxed booleans are wrapped so number-to-boolean reading applies to
        // fields of either kind.
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> BooleanTypeAdapter(
            gson.getDelegateAdapter(this, type) as TypeAdapter<Boolean>
        )
        else -> null
    } as? TypeAdapter<T>
}
