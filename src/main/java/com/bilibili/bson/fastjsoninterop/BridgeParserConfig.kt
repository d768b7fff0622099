/*
 * Replaces fastjson's parser config by wrapping an existing one. Deserializer lookups for classes
 * that pass `shouldParseWithGson` are answered with the given `GsonParser`. Every other call,
 * including registration and field deserializer creation, is forwarded to `delegate`, so the
 * wrapper holds no deserializer entries of its own.
 */
package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.parser.ParserConfig
import com.alibaba.fastjson.parser.deserializer.FieldDeserializer
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import com.alibaba.fastjson.util.FieldInfo
import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.Type

/**
 * Delegate construction of deserializer for certain types to [parser].
 *
 * @see GsonParser
 * */
internal class BridgeParserConfig(val parser: GsonParser, val delegate: ParserConfig) : ParserConfig() {

    override fun createFieldDeserializer(
        mapping: ParserConfig,
        clazz: Class<*>,
        fieldInfo: FieldInfo
    ): FieldDeserializer {
        return delegate.createFieldDeserializer(mapping, clazz, fieldInfo)
    }

    override fun getDeserializer(type: Type?): ObjectDeserializer {
        try {
            // The check runs on the raw class, so for `List<Foo>` it tests `List`, not `Foo`. Type
            // forms that Gson cannot reduce to a class make `getRawType` throw
            // `IllegalArgumentException`.
            if (type != null && `$Gson$Types`.getRawType(type).shouldParseWithGson()) return parser
        } catch (e: IllegalArgumentException) {
            // types without a usable raw class fall through to the delegate
        }
        return delegate.getDeserializer(type)
    }

    /**
     * Forwarding keeps registered entries in `delegate`, which is the same config that the
     * fallback lookups read.
     */
    override fun putDeserializer(type: Type, deserializer: ObjectDeserializer?) =
        delegate.putDeserializer(type, deserializer)

    override fun registerIfNotExists(clazz: Class<*>?): ObjectDeserializer {
        return delegate.registerIfNotExists(clazz)
    }

    override fun registerIfNotExists(
        clazz: Class<*>?,
        classModifiers: Int,
        fieldOnly: Boolean,
        jsonTypeSupport: Boolean,
        jsonFieldSupport: Boolean,
        fieldGenericSupport: Boolean
    ): ObjectDeserializer {
        return delegate.registerIfNotExists(
            clazz,
            classModifiers,
            fieldOnly,
            jsonTypeSupport,
            jsonFieldSupport,
            fieldGenericSupport
        )
    }

    override fun getDeserializer(clazz: Class<*>?, type: Type?): ObjectDeserializer {
        // A null `clazz` goes to the delegate; only `clazz`, never `type`, decides the routing.
        return if (clazz?.shouldParseWithGson() == true) parser else delegate.getDeserializer(clazz, type)
    }
}
