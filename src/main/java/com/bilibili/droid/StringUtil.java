/*
 * Null-tolerant string checks: blankness by Character.isWhitespace, a suffix test, and finding the
 * dot of a file extension.
 */
package com.bilibili.droid;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(CharSequence s) {
        // Null counts as blank, and so does the empty string, because the loop never runs.
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    /** Index of the extension's dot in a file name or path, or -1 when the last segment has none. */
    public static int indexOfExtension(String name) {
        if (name == null) {
            return -1;
        }
        int dot = name.lastIndexOf('.');
        // A dot only counts if it comes after the last / or \ separator: "a/b.txt" gives 3,
        // "a.b/c" gives -1, and ".bashrc" gives 0.
        return dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) ? dot : -1;
    }
}
