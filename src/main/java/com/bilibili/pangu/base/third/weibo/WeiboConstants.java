/*
 * Intent action and extra key strings, laid out like WechatConstants; the private constructor
 * leaves INSTANCE as the only instance.
 */
package com.bilibili.pangu.base.third.weibo;

public final class WeiboConstants {

    public static final String INTENT_ACTION_WEIBO_RESPONSE = "com.bilibili.pangu.Intent.INTENT_ACTION_WEIBO_RESPONSE";
    public static final String KEY_WEIBO_RESPONSE_INFO = "key_weibo_response_info";
    public static final WeiboConstants INSTANCE = new WeiboConstants();

    private WeiboConstants() {
    }
}
