/*
 * Immutable holder that pairs a VipBuyParams with a purchase count; under Gson the count is named
 * buy_num, and the nested params field keeps its own name.
 */
package com.bilibili.vip;

import com.google.gson.annotations.SerializedName;

public final class SuperVipBuyParams {
    @SerializedName("buy_num")
    private final int buyNum;
    private final VipBuyParams vipBuyParams;

    public SuperVipBuyParams(VipBuyParams vipBuyParams, int buyNum) {
        this.vipBuyParams = vipBuyParams;
        this.buyNum = buyNum;
    }

    public final VipBuyParams getVipBuyParams() {
        return this.vipBuyParams;
    }

    public final int getBuyNum() {
        return this.buyNum;
    }
}
