/*
 * Static bodies behind BiliOauthCallback's default methods; every one ignores its callback
 * argument and does nothing.
 */
package com.bilibili.pangu.login.oauth;

public final class BiliOauthCallbackDefaults {

    public static void onOauthSuccess(BiliOauthCallback biliOauthCallback) {
    }

    public static void onOauthFailed(BiliOauthCallback biliOauthCallback) {
    }

    public static void onBindSuccess(BiliOauthCallback biliOauthCallback) {
    }

    public static void onBindFailed(BiliOauthCallback biliOauthCallback) {
    }
}
