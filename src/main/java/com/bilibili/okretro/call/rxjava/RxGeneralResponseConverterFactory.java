/*
 * Parses every response type through GsonResponseBodyConverter with the process-wide Gson. This
 * factory never returns null, so Retrofit never reaches converter factories added after it.
 */
package com.bilibili.okretro.call.rxjava;

import com.bilibili.api.utils.GsonInstance;
import com.bilibili.okretro.converter.GsonResponseBodyConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Parses RxGeneralResponse&lt;T&gt; with the global Gson.
 */
public final class RxGeneralResponseConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Gson gson = GsonInstance.globalGson;
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
