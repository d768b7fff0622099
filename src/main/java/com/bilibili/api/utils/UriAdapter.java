/*
 * Gson serializer and deserializer for Uri values, registered by GsonInstance for Uri and its
 * subclasses. A Uri is written as its toString text and read back with Uri.parse.
 */
package com.bilibili.api.utils;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class UriAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

  public static final UriAdapter INSTANCE = new UriAdapter();

  private UriAdapter() {
  }

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // Only a JSON string becomes a Uri; numbers, booleans, objects, arrays and null all give null.
    JsonPrimitive primitive = json instanceof JsonPrimitive ? (JsonPrimitive) json : null;
    String stringValue = null;
    if (primitive != null) {
      if (primitive.isString()) {
        stringValue = primitive.getAsString();
      }
    }
    return stringValue == null ? null : Uri.parse(stringValue);
  }

  @Override
  public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
    String str = src == null ? null : src.toString();
    // A null source is written as JSON null.
    return str == null ? JsonNull.INSTANCE : new JsonPrimitive(str);
  }
}
