/*
 * OAuth and account-binding result callback whose default methods each forward to a static no-op
 * in BiliOauthCallbackDefaults, so implementers override only the events they need.
 */
package com.bilibili.pangu.login.oauth;

public interface BiliOauthCallback {

    default void onOauthSuccess() {
        BiliOauthCallbackDefaults.onOauthSuccess(this);
    }

    default void onOauthFailed() {
        BiliOauthCallbackDefaults.onOauthFailed(this);
    }

    default void onBindSuccess() {
        BiliOauthCallbackDefaults.onBindSuccess(this);
    }

    default void onBindFailed() {
        BiliOauthCallbackDefaults.onBindFailed(this);
    }
}
