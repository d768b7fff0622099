/*
 * Declares the cookie operations a web view core must supply: reading and writing cookies by URL,
 * turning cookie acceptance on or off, and clearing all, session or expired cookies. Third-party
 * acceptance is read and set per BiliWebView rather than globally. Several removals and one
 * setCookie overload report their outcome through a Boolean ValueCallback instead of a return
 * value.
 */
package com.bilibili.app.comm.bhwebview.api;

import android.content.Context;

import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;

import java.util.Map;

public interface IBiliCookieManager {
    boolean acceptCookie();

    /**
     * Takes the same view argument as setAcceptThirdPartyCookies, so the answer is specific to
     * that view.
     */
    boolean acceptThirdPartyCookies(BiliWebView biliWebView);

    void flush();

    String getCookie(String url);

    boolean hasCookies();

    void removeAllCookie();

    void removeAllCookies(ValueCallback<Boolean> valueCallback);

    void removeExpiredCookie();

    void removeSessionCookie();

    void removeSessionCookies(ValueCallback<Boolean> valueCallback);

    void setAcceptCookie(boolean accept);

    void setAcceptThirdPartyCookies(BiliWebView biliWebView, boolean accept);

    void setCookie(String url, String value);

    void setCookie(String url, String value, ValueCallback<Boolean> valueCallback);

    void setCookie(String url, String value, boolean flag);

    void setCookies(Map<String, String[]> cookies);

    void setSSOCookie(Context context, String value);
}
