package com.bilibili.pangu.login.oauth;

/**
 * Success and failure hooks for both the OAuth step and binding.
 */
public interface BiliOauthCallback {

    void onOauthSuccess();

    void onOauthFailed();

    void onBindSuccess();

    void onBindFailed();
}
