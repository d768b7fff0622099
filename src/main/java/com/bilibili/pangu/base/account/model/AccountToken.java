/*
 * Holds an access token and numeric user id that fastjson binds from the "access_key" and
 * "user_id" JSON keys. @Keep stops code shrinking from removing the class, and OauthAccountToken
 * builds one directly with the two-argument constructor.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class AccountToken {

    @JSONField(name = "access_key")
    private String token;

    @JSONField(name = "user_id")
    private long mid;

    public AccountToken() {
    }

    public AccountToken(String token, long mid) {
        this();
        this.token = token;
        this.mid = mid;
    }

    public final long getMid() {
        return mid;
    }

    public final String getToken() {
        return token;
    }

    public final void setMid(long mid) {
        this.mid = mid;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
