/*
 * Adapts a type through a tree-based JsonSerializer and JsonDeserializer, and falls back to a
 * lazily found delegate for whichever side is missing. Reads parse the stream into a JsonElement
 * with Gson's element adapter before deserializing it. Writes serialize to a JsonElement before
 * streaming it, so either side holds the whole value in memory. Nested calls that the serializer
 * and deserializer make through the context go back through the same Gson instance.
 */
package com.bilibili.bson.internal;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 使用{@link JsonSerializer}和{@link JsonDeserializer}进行读写的{@link TypeAdapter}；
 * 缺少其中之一时，交由{@code factory}之后的委托适配器处理。
 */
public final class TreeTypeAdapter<T> extends com.google.gson.TypeAdapter<T> {
    /**
     * Stays null until the first read or write that needs it, then caches the adapter Gson
     * returns.
     */
    private TypeAdapter<T> delegate;
    private final TreeTypeAdapter<T>.GsonContextImpl gsonContext = new GsonContextImpl();
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    final Gson gson;
    private final TypeToken<T> typeToken;
    private final TypeAdapterFactory factory;

    private final TypeAdapter<JsonElement> elementAdapter;

    public TreeTypeAdapter(
            JsonSerializer<T> serializer, JsonDeserializer<T> deserializer, Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
        // Resolved once here so each read and write reuses the same element adapter.
        elementAdapter = gson.getAdapter(JsonElement.class);
    }

    private TypeAdapter<T> getDelegate() {
        TypeAdapter<T> delegate = this.delegate;
        // getDelegateAdapter skips factory itself, so the fallback is the next adapter Gson would
        // pick for the type, not this one again.
        return delegate != null
                ? delegate
                : (this.delegate = gson.getDelegateAdapter(factory, typeToken));
    }

    @Override
    public T read(JsonReader value) throws IOException {
        if (deserializer == null) {
            return getDelegate().read(value);
        }
        JsonElement element = elementAdapter.read(value);
        // When element.isJsonNull() holds, null is returned without calling the deserializer.
        if (element.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(element, typeToken.getType(), gsonContext);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            getDelegate().write(out, value);
            return;
        }
        // A null value is written as JSON null without reaching the serializer, which matches how
        // read returns null for a JSON null.
        if (value == null) {
            out.nullValue();
            return;
        }
        JsonElement tree = serializer.serialize(value, typeToken.getType(), gsonContext);
        elementAdapter.write(out, tree);
    }

    /**
     * Passed as the context to both the serializer and the deserializer; each call delegates to
     * the enclosing gson field.
     */
    private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        @Override public JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }
        @Override public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }
        @SuppressWarnings("unchecked")
        @Override public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return (R) gson.fromJson(json, typeOfT);
        }
    }
}
