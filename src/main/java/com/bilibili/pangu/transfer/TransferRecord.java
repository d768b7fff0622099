/*
 * Immutable, serializable value describing one transfer: how many assets, whether the phone path
 * was used, and the peer's id. @Keep stops the class from being removed or renamed when the app is
 * shrunk.
 */
package com.bilibili.pangu.transfer;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * TransferRecord class
 *
 */
@Keep
public final class TransferRecord implements Serializable {

    private final int assetsCount;
    private final boolean usePhone;
    private final String peerId;

    public TransferRecord(int assetsCount, boolean usePhone, String peerId) {
        this.assetsCount = assetsCount;
        this.usePhone = usePhone;
        this.peerId = peerId;
    }

    public int getAssetsCount() {
        return assetsCount;
    }

    public String getPeerId() {
        return peerId;
    }

    public boolean getUsePhone() {
        return usePhone;
    }

}
