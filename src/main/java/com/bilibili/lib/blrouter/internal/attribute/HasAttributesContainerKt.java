/*
 * Bit test: true when every bit of flags is set in value.
 */
package com.bilibili.lib.blrouter.internal.attribute;

public final class HasAttributesContainerKt {
    static final boolean hasFlags(int value, int flags) {
        return (value & flags) == flags;
    }
}
