/*
 * Treats a non-null string as remote when it starts with "http", case-sensitively.
 */
package cn.solrirex.lib.utils;

public final class StringsKt {
    public static final boolean isRemoteUrl(String url) {
        return url != null && kotlin.text.StringsKt.startsWith(url, "http", false);
    }
}
