/*
 * Holds the single code string in the oauth POST response; fastjson fills it from the code key,
 * and it stays "" when that key is missing.
 */
package com.bilibili.pangu.oauth.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@androidx.annotation.Keep
public final class OauthResult {
    @JSONField(name = "code")
    private String code = "";

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
