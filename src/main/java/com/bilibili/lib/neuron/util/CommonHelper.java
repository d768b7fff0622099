/*
 * Provides string helpers: UTF-8 encoding and turning a flat key, value array into a HashMap.
 */
package com.bilibili.lib.neuron.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class CommonHelper {
    private CommonHelper() {
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Pairs of key, value; a trailing key without a value is dropped. */
    public static Map<String, String> valuesToMap(String[] values) {
        Map<String, String> map = new HashMap<>();
        // For example {"a","1","b"} gives {a=1}; a repeated key keeps its last value, and an empty
        // array gives an empty map.
        for (int i = 0; i + 1 < values.length; i += 2) {
            map.put(values[i], values[i + 1]);
        }
        return map;
    }
}
