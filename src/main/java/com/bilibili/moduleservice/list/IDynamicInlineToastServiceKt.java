/*
 * Holds the string key for the dynamic inline toast service.
 */
package com.bilibili.moduleservice.list;

public final class IDynamicInlineToastServiceKt {
    public static final String DYNAMIC_INLINE_TOAST_KEY = "DYNAMIC_INLINE_TOAST_KEY";
}
