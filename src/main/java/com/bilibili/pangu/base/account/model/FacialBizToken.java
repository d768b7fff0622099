/*
 * Carries one string bound from the JSON key "token"; it stays null until fastjson or setToken
 * fills it.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class FacialBizToken {

    @JSONField(name = "token")
    private String token;

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

}
