/*
 * Holds the avatar and nick_name strings of a user profile. UserData nests it under its "profile"
 * key, and either field stays null when its key is absent.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class ProfileData {
    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "nick_name")
    private String nickName;

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
