/*
 * Result of the auth check call: already_authed tells whether the client is already authorized,
 * and code carries a string alongside it. The boolean defaults to false and code to "" when their
 * keys are missing.
 */
package com.bilibili.pangu.oauth.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@androidx.annotation.Keep
public final class OauthStatus {
    @JSONField(name = "already_authed")
    private boolean alreadyAuthed;

    @JSONField(name = "code")
    private String code = "";

    public final boolean getAlreadyAuthed() {
        return this.alreadyAuthed;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setAlreadyAuthed(boolean alreadyAuthed) {
        this.alreadyAuthed = alreadyAuthed;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
