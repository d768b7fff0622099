/*
 * Intent action and extra key that BaseWXEntryActivity uses to broadcast a WechatRespInfo; the
 * private constructor leaves INSTANCE as the only instance.
 */
package com.bilibili.pangu.base.third.wechat;

public final class WechatConstants {

    public static final String INTENT_ACTION_WECHAT_RESPONSE = "com.bilibili.pangu.Intent.INTENT_ACTION_WECHAT_RESPONSE";
    public static final String KEY_WECHAT_RESPONSE_INFO = "key_wechat_response_info";
    public static final WechatConstants INSTANCE = new WechatConstants();

    private WechatConstants() {
    }
}
