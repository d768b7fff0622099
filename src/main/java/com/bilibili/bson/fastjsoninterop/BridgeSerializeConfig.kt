/*
 * Wraps fastjson's serialize config so that `get` returns the `GsonParser` for classes passing
 * `shouldParseWithGson`. All other lookups, registrations and the type key are read from and
 * written to `delegate`.
 */
package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.serializer.ObjectSerializer
import com.alibaba.fastjson.serializer.SerializeConfig
import java.lang.reflect.Type

/**
 * Delegate construction of serializer for certain types to [parser].
 *
 * @see GsonParser
 * */
internal class BridgeSerializeConfig(val parser: GsonParser, val delegate: SerializeConfig) :
    SerializeConfig() {

    override fun get(clazz: Class<*>?): ObjectSerializer =
        if (clazz?.shouldParseWithGson() == true) parser else delegate[clazz]

    /**
     * The type key is stored only in `delegate`, so reads and writes through the wrapper stay
     * consistent with it.
     */
    override fun getTypeKey(): String = delegate.typeKey

    override fun put(key: Type?, value: ObjectSerializer?): Boolean = delegate.put(key, value)

    override fun registerIfNotExists(clazz: Class<*>?): ObjectSerializer = delegate.registerIfNotExists(clazz)

    override fun setTypeKey(typeKey: String?) {
        delegate.typeKey = typeKey
    }

    override fun registerIfNotExists(
        clazz: Class<*>?,
        classModifiers: Int,
        fieldOnly: Boolean,
        jsonTypeSupport: Boolean,
        jsonFieldSupport: Boolean,
        fieldGenericSupport: Boolean
    ): ObjectSerializer = delegate.registerIfNotExists(
        clazz,
        classModifiers,
        fieldOnly,
        jsonTypeSupport,
        jsonFieldSupport,
        fieldGenericSupport
    )
}
