/*
 * Null counts as both empty and blank.
 */
package com.bilibili.commons;

/** String checks that take null. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Whitespace follows Character.isWhitespace, so "" and " \t\n" are blank, while a non-breaking
     * space makes the string non-blank.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs != null) {
            for (int i = 0; i < cs.length(); i++) {
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
