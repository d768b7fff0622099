/*
 * Converts BiliApiResponse to and from JSON objects with code, message and data (or result)
 * fields. Reading decodes data with the adapter for the type argument when code is 0 or missing,
 * and otherwise keeps it as a raw JsonElement for BusinessFailure. Writing emits the fields that
 * match each case. Factory builds one adapter for each BiliApiResponse<T> type.
 */
package com.bilibili.okretro.response

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonElement
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType

class BiliApiResponseTypeAdapter<T>(
        private val gson: Gson,
        private val dataAdapter: TypeAdapter<T>
) : TypeAdapter<BiliApiResponse<T>>() {

    override fun write(writer: JsonWriter, response: BiliApiResponse<T>?) {
        writer.beginObject()
        // Success always writes code 0, and its data is serialized with the adapter for its
        // runtime class, not with dataAdapter.
        if (response is BiliApiResponse.Success<T>) {
            writer.name(KEY_CODE).value(CODE_SUCCESS.toLong())
            writer.name(KEY_DATA).apply {
                val data = response.data
                if (data == null) {
                    nullValue()
                } else {
                    gson.getAdapter(data::class.java as Class<T>).write(this, data)
                }
            }
        } else if (response is BiliApiResponse.BusinessFailure) {
            writer.name(KEY_CODE).value(response.code.toLong())
            writer.name(KEY_MESSAGE).value(response.message)
            val errorBody = response.errorBody
            if (errorBody != null) {
                writer.name(KEY_DATA)
                gson.getAdapter(errorBody::class.java as Class<Any>).write(writer, errorBody)
            }
        } else if (response is BiliApiResponse.ServiceUnavailable) {
            // ServiceUnavailable writes only the exception message with no code field, so reading
            // that JSON back yields a Success with null data.
            writer.name(KEY_MESSAGE).value(response.exception.message)
        }
        writer.endObject()
    }

    private val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)

    override fun read(reader: JsonReader): BiliApiResponse<T> {
        reader.beginObject()
        // A missing code field counts as success, e.g. {"data":1} reads as Success(1).
        var code = CODE_SUCCESS
        var codeSet = false
        var message: String? = null
        var json: JsonElement? = null
        var data: T? = null
        var errorBody: JsonElement? = null
        while (reader.hasNext()) {
            val key = reader.nextName()
            when (key) {
                KEY_CODE -> {
                    code = reader.nextInt()
                    codeSet = true
                }
                KEY_MESSAGE -> {
                    message = reader.nextString()
                }
                KEY_DATA, KEY_RESULT -> {
                    // Data can only be decoded in place when code came earlier in the object,
                    // because until then it is unknown which case the data belongs to.
                    if (codeSet) {
                        if (code == CODE_SUCCESS) {
                            data = dataAdapter.read(reader)
                        } else {
                            errorBody = jsonElementAdapter.read(reader)
                        }
                    } else {
                        // code 尚未读到，先缓存为 JsonElement
                        json = jsonElementAdapter.read(reader)
                    }
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Resolves a buffered data field once the whole object is read: for
        // {"data":{...},"code":5} the tree stays in json and becomes the failure body, while with
        // code 0 it is converted to T.
        if (json != null) {
            if (code == CODE_SUCCESS) {
                data = dataAdapter.fromJsonTree(json)
                json = errorBody
            }
        } else {
            // When data came after a non-zero code, the JsonElement read into errorBody is the
            // failure body.
            json = errorBody
        }
        return if (code == CODE_SUCCESS) {
            // Data is null here when the object had no data or result field.
            BiliApiResponse.Success(data as T)
        } else {
            BiliApiResponse.BusinessFailure(code, message, json)
        }
    }

    class Factory : TypeAdapterFactory {

        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (type.rawType != BiliApiResponse::class.java) return null
            // The requested type must be parameterized, as in BiliApiResponse<Foo>, so that its
            // first argument picks the data adapter.
            val typeArg = (type.type as ParameterizedType).actualTypeArguments[0]
            val dataAdapter = gson.getAdapter(TypeToken.get(typeArg)) as TypeAdapter<Any>
            return BiliApiResponseTypeAdapter(gson, dataAdapter) as TypeAdapter<T>
        }

    }

    companion object {

        @JvmStatic
        private val KEY_CODE = "code"

        @JvmStatic
        private val KEY_MESSAGE = "message"

        @JvmStatic
        private val KEY_DATA = "data"

        @JvmStatic
        private val KEY_RESULT = "result"

        @JvmStatic
        private val CODE_SUCCESS = 0

    }

}
