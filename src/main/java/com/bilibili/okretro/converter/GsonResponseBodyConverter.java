/*
 * Parses a body with a Gson TypeAdapter and requires the value to fill the whole document. Its
 * static check is also what the factory and GeneralResponseConverter use to decide which types go
 * through Gson at all.
 */
package com.bilibili.okretro.converter;

import com.bilibili.api.base.util.Types;
import com.bilibili.bson.common.Bson;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> typeAdapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.typeAdapter = typeAdapter;
    }

    public static boolean shouldParseWithGson(Type type) {
        Class<?> rawType = Types.getRawType(type);
        // 仅以下情况，才使用gson解析
        // 1. 带Bson注解
        // 2. 是JsonElement的子类型
        return rawType.isAnnotationPresent(Bson.class)
                || JsonElement.class.isAssignableFrom(rawType);
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads from the character stream directly instead of building a String first.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        try {
            T result = typeAdapter.read(jsonReader);
            // Anything left after the first value, e.g. a body of "{}{}", makes the call fail
            // instead of being silently dropped.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return (T) result;
        } finally {
            // Closes the body whether parsing succeeded or threw.
            value.close();
        }
    }
}
