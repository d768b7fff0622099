/*
 * Static helpers around fastjson that parse text or convert a JSONObject into a bean. Calls with
 * skipMethods or parseClassSilently set first register the class on one shared ParserConfig with
 * fixed options, then use that config. All other calls use fastjson's global config. Each parse
 * runs the parser, resolves its pending reference tasks, then closes it.
 */
package com.bilibili.api.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.bilibili.commons.StringUtils;

import java.lang.reflect.Type;

public class FastJsonUtils {
    // Parser config used when skipMethods / parseClassSilently is set
    private static final ParserConfig skipMethodsConfig = new ParserConfig();

    public static <T> T castToJavaBean(JSONObject json, Class<T> clazz, boolean skipMethods) {
        if (skipMethods) {
            skipMethodsConfig.registerIfNotExists(clazz, 13, true, false, true, true);
        }
        // The config that received the registration above is the one passed to the cast.
        return TypeUtils.castToJavaBean(json, clazz, skipMethods?skipMethodsConfig:ParserConfig.global);
    }

    public static <T> T castToJavaBean(JSONObject json, Class<T> clazz) {
        return TypeUtils.castToJavaBean(json, clazz);
    }

    public static Object parse(String text) {
        return parse(text, JSON.DEFAULT_PARSER_FEATURE);
    }

    public static Object parse(String text, int features) {
        // Null text yields null without creating a parser.
        if (text == null) {
            return null;
        }

        DefaultJSONParser parser = new DefaultJSONParser(text, ParserConfig.getGlobalInstance(), features);
        Object value = parser.parse();

        // Runs after parsing and before close, since it fills in the references the parser
        // recorded while reading.
        parser.handleResovleTask(value);

        parser.close();

        return value;
    }

    public static <T> T parse(String text, Type clazz) {
        DefaultJSONParser parser = new DefaultJSONParser(text, ParserConfig.global);
        T value = (T) parser.parseObject(clazz);
        parser.handleResovleTask(value);
        parser.close();
        return value;
    }

    public static <T> T parse(String text, Class<T> clazz) {
        return parse(text, clazz, false);
    }

    public static <T> T parse(String text, Class<T> clazz, boolean parseClassSilently) {
        // Both null and empty text return null.
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        if (parseClassSilently) {
            skipMethodsConfig.registerIfNotExists(clazz, 13, true, false, true, true);
        }
        DefaultJSONParser parser = new DefaultJSONParser(text, parseClassSilently?skipMethodsConfig:ParserConfig.global);
        T value = (T) parser.parseObject(clazz);
        parser.handleResovleTask(value);
        parser.close();
        return value;
    }


}
