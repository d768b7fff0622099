/*
 * Gives each thread one reusable StringBuilder, first sized to 256 chars, so building strings does
 * not allocate a new builder.
 */
package com.bilibili.base;

/** A per-thread StringBuilder, emptied on each get. */
final class StringBuilderUtil {
    private static final ThreadLocal<StringBuilder> BUILDER = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder(256);
        }
    };

    private StringBuilderUtil() {
    }

    /**
     * Finish with the builder before calling again on the same thread, because each call clears
     * that thread's shared builder.
     */
    static StringBuilder getThreadLocalStringBuilder() {
        StringBuilder sb = BUILDER.get();
        sb.setLength(0);
        return sb;
    }
}
