/*
 * Converts a body into GeneralResponse<T>, where T is the inner type given to the constructor: it
 * rebuilds the full GeneralResponse<T> type and hands parsing to Gson when T qualifies for Gson,
 * and to Fastjson otherwise. The rebuilt types live in a static cache shared by every instance, so
 * each inner type is wrapped only once.
 */
package com.bilibili.okretro.converter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.bilibili.api.utils.GsonInstance;
import com.bilibili.okretro.GeneralResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GeneralResponseConverter<T> implements Converter<ResponseBody, GeneralResponse<T>> {
    private final Type type;
    /**
     * Maps an inner type to its GeneralResponse<inner> type; entries are never removed.
     */
    private static final Map<Type, ParameterizedType> parameterTypeCache = new HashMap<Type, ParameterizedType>(1024);

    GeneralResponseConverter(Type type) {
        this.type = type;
    }

    /**
     * Synchronized because the shared HashMap is read and written from any calling thread; e.g.
     * List<Foo> yields GeneralResponse<List<Foo>>, built on first use and reused afterwards.
     */
    private static synchronized Type parameterizedGeneralResponse(Type type) {
        Type realType = parameterTypeCache.get(type);
        if (realType == null) {
            realType = new ParameterizedTypeImpl(new Type[]{type}, null, GeneralResponse.class);
            parameterTypeCache.put(type, (ParameterizedType) realType);
        }
        return realType;
    }

    @Override
    public GeneralResponse<T> convert(@NonNull ResponseBody value) throws IOException {
        Converter converter = null;
        // The choice is made on the inner type, so GeneralResponse<SomeBsonModel> goes through
        // Gson while GeneralResponse<Foo> for an unannotated Foo goes through Fastjson.
        if (GsonResponseBodyConverter.shouldParseWithGson(type)) {
            Gson gson = GsonInstance.globalGson;
            Type realType = parameterizedGeneralResponse(type);
            converter = new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(realType)));
        }
        if (converter == null) {
            Type realType = parameterizedGeneralResponse(type);
            //noinspection unchecked
            converter = new FastjsonResponseBodyConverter(realType);
        }
        return (GeneralResponse<T>) converter.convert(value);
    }
}
