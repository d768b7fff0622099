/*
 * Binds the "real_name" and "id_card_number" JSON keys to two plain strings. Both start null, and
 * nothing here checks or reformats the card number.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class RealNameData {
    @JSONField(name = "real_name")
    private String realName;

    @JSONField(name = "id_card_number")
    private String idCardNumber;

    public final String getIdCardNumber() {
        return this.idCardNumber;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public final void setRealName(String realName) {
        this.realName = realName;
    }
}
