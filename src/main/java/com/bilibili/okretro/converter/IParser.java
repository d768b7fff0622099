/*
 * Converter contract that adds a typed overload taking a ResponseBody alongside the Object-based
 * convert inherited from the raw Converter.
 */
package com.bilibili.okretro.converter;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public interface IParser<T> extends Converter {
    @Override
    @NonNull
    Object convert(Object value) throws IOException;

    @NonNull
    T convert(ResponseBody value) throws IOException, RuntimeException;
}
