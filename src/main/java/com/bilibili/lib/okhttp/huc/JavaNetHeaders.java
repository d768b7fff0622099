/*
 * Converts OkHttp Headers into the Map<String, List<String>> shape that java.net uses. Repeated
 * field names are grouped case-insensitively, and one entry may sit under the null key.
 */
package com.bilibili.lib.okhttp.huc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

final class JavaNetHeaders {
    private JavaNetHeaders() {
    }

    /**
     * Returns an unmodifiable map of all header values by field name, with
     * an optional entry under the null key.
     */
    static Map<String, List<String>> toMultimap(Headers headers, String valueForNullKey) {
        // The comparator lets the TreeMap hold a null key, which natural ordering would reject,
        // and merges names that differ only in case. For example, "Set-Cookie: a" then
        // "set-cookie: b" gives one key "Set-Cookie" mapped to [a, b], keeping the first spelling
        // seen.
        Map<String, List<String>> result = new TreeMap<String, List<String>>(FIELD_NAME_COMPARATOR);
        for (int i = 0, size = headers.size(); i < size; i++) {
            String fieldName = headers.name(i);
            String value = headers.value(i);

            // Each value builds a fresh copy because the stored list is unmodifiable and cannot be
            // appended to.
            List<String> allValues = new ArrayList<String>();
            List<String> otherValues = result.get(fieldName);
            if (otherValues != null) {
                allValues.addAll(otherValues);
            }
            allValues.add(value);
            result.put(fieldName, Collections.unmodifiableList(allValues));
        }
        if (valueForNullKey != null) {
            result.put(null, Collections.unmodifiableList(
                    Collections.singletonList(valueForNullKey)));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Compares header field names case-insensitively, ordering null first.
     */
    private static final Comparator<String> FIELD_NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // The identity check also covers both arguments being null.
            if (a == b) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(a, b);
            }
        }
    };
}
