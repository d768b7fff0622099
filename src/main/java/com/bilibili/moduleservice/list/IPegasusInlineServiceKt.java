/*
 * String codes for two click actions.
 */
package com.bilibili.moduleservice.list;

public final class IPegasusInlineServiceKt {
    public static final String CLICK_APPLY_FREE_DATA = "1";
    public static final String CLICK_CONTINUE_PLAY = "2";
}
