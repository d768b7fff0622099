package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.ParserConfig
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Bridges one Gson type to fastjson by passing the JSON text between the two libraries.
 */
class FastJsonAdapter(val gson: Gson) : JsonSerializer<Any>, JsonDeserializer<Any> {
    private val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any? {
        return try {
            // After FastJsonBridger runs, the global config is the bridging one, so gson-marked
            // nested types come back to gson.
            ParserConfig.getGlobalInstance()
                .run {
                    // A wildcard such as ? extends Foo is parsed as its first upper bound, Foo.
                    val targetType = if (typeOfT is WildcardType) typeOfT.upperBounds[0] else typeOfT
                    // The tree is turned back into text for fastjson, so large inputs are
                    // serialized once more before parsing.
                    getDeserializer(targetType).deserialze<Any?>(
                        DefaultJSONParser(json.toString(), this),
                        targetType,
                        "DelegatedFromGson"
                    )
                }
        } catch (e: Exception) {
            // Any fastjson failure surfaces as JsonParseException, the type gson callers already
            // handle.
            throw JsonParseException("Parsing with fastjson failed.", e)
        }
    }

    /**
     * Do JSON serialization with fastjson and then deserialize it to json tree using the [Gson] instance.
     * Through the additional transformation this is slower than the normal serialization.
     * Only use when you know what you are doing.
     * */
    override fun serialize(src: Any?, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
        return jsonElementAdapter.read(JsonReader(StringReader(JSON.toJSONString(src))))
    }
}
