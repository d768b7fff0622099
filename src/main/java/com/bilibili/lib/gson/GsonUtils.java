/*
 * Null-tolerant JsonElement accessors plus parse helpers, all of which parse with the shared Gson
 * instance from GsonKt.
 */
package com.bilibili.lib.gson;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class GsonUtils {
    /**
     * A null element yields 0, but a JsonNull or non-numeric element still makes getAsInt throw.
     */
    public static int getAsInt(JsonElement jsonElement) {
        return jsonElement != null ? jsonElement.getAsInt() : 0;
    }

    public static JsonObject getAsJsonObject(JsonElement jsonElement) {
        return jsonElement != null ? jsonElement.getAsJsonObject() : null;
    }

    public static String getAsString(JsonElement jsonElement) {
        return jsonElement != null ? jsonElement.getAsString() : null;
    }

    /**
     * With Object as the target, Gson returns maps, lists, strings, doubles or booleans.
     */
    public static Object parse(String jsonStr) {
        return GsonKt.getSGlobalGson().fromJson(jsonStr, Object.class);
    }

    public static <T> T parse(String jsonStr, Type type) {
        return GsonKt.getSGlobalGson().fromJson(jsonStr, type);
    }

    public static <T> T parse(String jsonStr, Class<T> cls) {
        return parse(jsonStr, cls, false);
    }

    public static <T> T parse(String jsonStr, Class<T> cls, boolean z) {
        Gson gson = GsonKt.getSGlobalGson();
        // A null or empty string returns null here before Gson is ever called.
        if (StringUtils.isEmpty(jsonStr)) {
            return null;
        }
        return gson.fromJson(jsonStr, cls);
    }
}
