/*
 * Parses a response body with Fastjson into the type given at construction, reading the whole body
 * as one string first.
 */
package com.bilibili.okretro.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class FastjsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Fastjson's default parser features plus DisableSpecialKeyDetect, combined as one bit mask.
     */
    private static final int DEFAULT_FEATURE = JSON.DEFAULT_PARSER_FEATURE | Feature.DisableSpecialKeyDetect.mask;
    private Type type;

    public FastjsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        return JSON.parseObject(responseBody.string(), type, DEFAULT_FEATURE, new Feature[0]);
    }
}
