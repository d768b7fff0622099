/*
 * Lets a fastjson parse or serialization hand a value to Gson and take the result back. On read,
 * one value is taken from fastjson's lexer as a scalar, a JSONObject or a JSONArray. That value is
 * converted with toGson() and bound to the requested type by the held Gson. On write, Gson renders
 * the object to a tree, which is converted with toFastJson() and passed back to the fastjson
 * serializer.
 */
package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.JSONToken
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer
import com.alibaba.fastjson.serializer.JSONSerializer
import com.alibaba.fastjson.serializer.ObjectSerializer
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class GsonParser(val gson: Gson) : ObjectDeserializer, ObjectSerializer {
    override fun <T : Any?> deserialze(parser: DefaultJSONParser, type: Type, fieldName: Any?): T? {
        val lexer = parser.lexer
        val token = lexer.token()
        if (token == JSONToken.NULL) {
            // Each scalar branch moves the lexer on, expecting a comma, so the enclosing object or
            // array parse resumes at the next element.
            lexer.nextToken(JSONToken.COMMA)
            return null
        }
        val jsonInst: Any? = when (token) {
            JSONToken.LITERAL_INT -> lexer.longValue().also { lexer.nextToken(JSONToken.COMMA) }
            JSONToken.LITERAL_FLOAT -> lexer.decimalValue().toDouble().also { lexer.nextToken(JSONToken.COMMA) }
            JSONToken.LITERAL_STRING -> lexer.stringVal().also { lexer.nextToken(JSONToken.COMMA) }
            JSONToken.TRUE -> true.also { lexer.nextToken(JSONToken.COMMA) }
            JSONToken.FALSE -> false.also { lexer.nextToken(JSONToken.COMMA) }
            // Objects and arrays are filled by the parser itself, which also consumes their
            // closing token.
            JSONToken.LBRACE -> JSONObject().also { parser.parseObject(it, fieldName) }
            JSONToken.LBRACKET -> JSONArray().also { parser.parseArray(it) }
            else -> throw JSONException("Unknown token: $token")
        }
        try {
            @Suppress("UNCHECKED_CAST")
            return gson.fromJson(jsonInst.toGson(), type)
        } catch (e: JsonParseException) {
            // Gson's parse failure is rethrown as JSONException, so fastjson callers only see
            // their own exception type.
            throw JSONException("Error parsing with gson.", e)
        }
    }

    override fun write(serializer: JSONSerializer, o: Any?, fieldName: Any?, type: Type?) {
        val out = serializer.out
        if (o === null) {
            out.writeNull()
            return
        }
        @Suppress("UNCHECKED_CAST")
        serializer.write(gson.toJsonTree(o).toFastJson())
    }
}
