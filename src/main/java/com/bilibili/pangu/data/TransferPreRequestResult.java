/*
 * Carries the outcome of a check decoded from JSON: a pass flag, a fail_reason string and a
 * tx_token string. pass defaults to false and both strings default to empty. A response missing
 * every key therefore reads as a failed check with no reason and no token.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class TransferPreRequestResult {

    @JSONField(name = "fail_reason")
    private String failReason = "";

    @JSONField(name = "pass")
    private boolean pass;

    @JSONField(name = "tx_token")
    private String txToken = "";

    public final String getFailReason() {
        return this.failReason;
    }

    public final boolean getPass() {
        return this.pass;
    }

    public final String getTxToken() {
        return this.txToken;
    }

    public final void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public final void setPass(boolean pass) {
        this.pass = pass;
    }

    public final void setTxToken(String txToken) {
        this.txToken = txToken;
    }
}
