/*
 * Plain data holder for a user's id, name and avatar; fastjson maps the JSON keys "uid", "name"
 * and "avatar" onto these fields, and @Keep stops shrinking from removing it.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class UserInfo {
    @JSONField(name = "uid")
    private long uid;

    /**
     * Name and avatar start as empty strings, so they read as non-null until a setter stores
     * something else.
     */
    @JSONField(name = "name")
    private String name = "";

    @JSONField(name = "avatar")
    private String avatar = "";


    public final long getUid() {
        return uid;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
