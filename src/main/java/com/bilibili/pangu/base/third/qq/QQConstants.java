/*
 * Intent action and extra key strings; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.bilibili.pangu.base.third.qq;

public final class QQConstants {

    public static final String INTENT_ACTION_QQ_RESPONSE = "com.bilibili.pangu.Intent.INTENT_ACTION_QQ_RESPONSE";
    public static final String KEY_QQ_RESPONSE_INFO = "key_qq_response_info";
    public static final QQConstants INSTANCE = new QQConstants();

    private QQConstants() {
    }
}
