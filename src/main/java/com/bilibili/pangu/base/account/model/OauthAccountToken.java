/*
 * Binds a login reply with a token, a user id and a need_bind_phone flag, and getAccountToken
 * narrows it to a plain AccountToken.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class OauthAccountToken {

    @JSONField(name = "access_key")
    private String token;

    @JSONField(name = "user_id")
    private long mid;

    @JSONField(name = "need_bind_phone")
    private boolean needBindPhone;

    /**
     * Builds a fresh AccountToken on each call from the current token and mid and drops
     * needBindPhone, so setters called here later do not change a token already returned.
     */
    public final AccountToken getAccountToken() {
        return new AccountToken(token, mid);
    }

    public final long getMid() {
        return mid;
    }

    public final boolean getNeedBindPhone() {
        return needBindPhone;
    }

    public final String getToken() {
        return token;
    }

    public final void setMid(long mid) {
        this.mid = mid;
    }

    public final void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public final void setToken(String token) {
        this.token = token;
    }

}
