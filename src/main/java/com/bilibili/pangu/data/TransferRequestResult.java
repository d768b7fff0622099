/*
 * Carries a single order id string from the order_id JSON key. It starts empty, so a missing key
 * reads as "".
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class TransferRequestResult {

    @JSONField(name = "order_id")
    private String orderId = "";

    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
