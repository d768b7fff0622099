/*
 * Holds the app-wide Gson, built once during class initialization with a Uri adapter plus enum,
 * fastjson-compatible and bson adapter factories.
 */
package com.bilibili.api.utils;

import android.net.Uri;

import com.bilibili.bson.adapter.EnumWithJsonValueTypeAdapterFactory;
import com.bilibili.bson.common.BsonTypeAdapterFactory;
import com.bilibili.bson.fastjsoninterop.FastJsonAdapterFactory;
import com.bilibili.bson.fastjsoninterop.FastJsonCompatibleTypeAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonInstance {
    public static final GsonInstance INSTANCE = new GsonInstance();
    /**
     * Declared after INSTANCE because static fields initialize in order and buildGson runs on
     * INSTANCE.
     */
    public static final Gson globalGson =
            INSTANCE.buildGson();

    private GsonInstance() {
    }

    private final Gson buildGson() {
        // Uri is abstract, so real instances are subclasses; hierarchy registration is what lets
        // the adapter match them.
        return new GsonBuilder()
                .registerTypeHierarchyAdapter(Uri.class, UriAdapter.INSTANCE)
                .registerTypeAdapterFactory(new EnumWithJsonValueTypeAdapterFactory())
                .registerTypeAdapterFactory(new EnumTypeAdapterFactory())
                .registerTypeAdapterFactory(new FastJsonCompatibleTypeAdapterFactory())
                .registerTypeAdapterFactory(new BsonTypeAdapterFactory(false))
                .registerTypeAdapterFactory(FastJsonAdapterFactory.INSTANCE)
                .create();
    }
}
