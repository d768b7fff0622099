/*
 * Holds one int bound from the JSON key that has the same name as the field; it is 0 when that key
 * is absent.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class ThirdPartyBindData {
    @JSONField(name = "bilibili")
    private int bilibili;

    public final int getBilibili() {
        return bilibili;
    }

    public final void setBilibili(int bilibili) {
        this.bilibili = bilibili;
    }
}
