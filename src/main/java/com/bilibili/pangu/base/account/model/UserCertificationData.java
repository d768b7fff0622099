/*
 * Maps the camel-case JSON keys "idNumber" and "name" to two strings that default to null;
 * RealNameData uses snake-case keys instead.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class UserCertificationData {
    @JSONField(name = "idNumber")
    private String idNumber;

    @JSONField(name = "name")
    private String name;

    public final String getIdNumber() {
        return this.idNumber;
    }

    public final String getName() {
        return this.name;
    }

    public final void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
