/*
 * Holds one address-search result, with avatar and user_id mapped from JSON by fastjson
 * annotations and @Keep applied to the class.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class SearchAddressResult {
    @JSONField(name = "avatar")
    private String avatar = "";
    @JSONField(name = "user_id")
    private long userId;

    public final String getAvatar() {
        return this.avatar;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
