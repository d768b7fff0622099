/*
 * Gson deserializer that stores a JSON value of any kind as its JSON text, so a nested object
 * becomes a String and a string value keeps its quotes.
 */
package com.bilibili.lib.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public final class JsonInStringParser implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return String.valueOf(jsonElement);
    }
}
