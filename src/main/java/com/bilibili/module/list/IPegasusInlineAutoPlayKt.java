/*
 * Holds the v2 service key string for Pegasus inline auto-play.
 */
package com.bilibili.module.list;

public final class IPegasusInlineAutoPlayKt {
    public static final String PEGASUS_INLINE_AUTO_PLAY_SERVICE_KEY_V2 = "pegasus_inline_auto_play_service_v2";
}
