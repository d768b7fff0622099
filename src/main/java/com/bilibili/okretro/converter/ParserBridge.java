/*
 * Stateless helper that forwards a single call to an IParser.
 */
package com.bilibili.okretro.converter;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Parser桥接器，把Object参数作为ResponseBody交给IParser.convert
 */
public final class ParserBridge {
    /**
     * The cast selects the ResponseBody overload over convert(Object); an argument of any other
     * type throws ClassCastException.
     */
    @NonNull
    public static Object convert(IParser iParser, Object responseBody) throws IOException {
        return iParser.convert((ResponseBody) responseBody);
    }
}
