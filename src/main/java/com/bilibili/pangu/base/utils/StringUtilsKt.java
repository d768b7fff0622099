/*
 * Masks the middle of a string, keeping prefix leading and suffix trailing characters:
 * "13812345678" with "****", 3, 4 gives "138****5678".
 */
package com.bilibili.pangu.base.utils;

public final class StringUtilsKt {
    public static final String replaceCenter(String source, String replaceString, int prefix, int suffix) {
        // When the kept parts would overlap, the source is returned unchanged.
        if (prefix + suffix > source.length()) {
            return source;
        }

        return new StringBuilder()
                .append(source.substring(0, prefix))
                .append(replaceString)
                .append(source.substring(source.length() - suffix, source.length()))
                .toString();
    }
}
