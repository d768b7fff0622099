/*
 * Holds the image strings from nft_imgs and an int count from unreceived_nft.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class TransferQueryData {

    /**
     * Starts as Kotlin's immutable empty list, so a missing key yields no images rather than null.
     * The count below is a separate value, and nothing makes it match the list size.
     */
    @JSONField(name = "nft_imgs")
    private List<String> nftImgs = CollectionsKt.emptyList();

    @JSONField(name = "unreceived_nft")
    private int unreceivedNft;

    public final List<String> getNftImgs() {
        return this.nftImgs;
    }

    public final int getUnreceivedNft() {
        return this.unreceivedNft;
    }

    public final void setNftImgs(List<String> nftImgs) {
        this.nftImgs = nftImgs;
    }

    public final void setUnreceivedNft(int unreceivedNft) {
        this.unreceivedNft = unreceivedNft;
    }
}
