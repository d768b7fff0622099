/*
 * Holds one page of AssetItem records from assets, together with an anchor_id string and a
 * has_more flag. Each AssetItem carries asset, token and hold ids, an overview image and an int
 * scarcity value. Here few fields start with a default: anchorId, assets and three of the four
 * AssetItem strings are null when their keys are absent, and only holdId starts empty.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class UserAssetsByItem {

    /**
     * Null rather than "" when anchor_id is missing, unlike the anchorId fields in the other paged
     * classes of this package.
     */
    @JSONField(name = "anchor_id")
    private String anchorId;

    /**
     * Null until decoded or set, so callers must check it before iterating.
     */
    @JSONField(name = "assets")
    private List<AssetItem> assets;

    @JSONField(name = "has_more")
    private boolean hasMore;

    public final String getAnchorId() {
        return this.anchorId;
    }

    public final List<AssetItem> getAssets() {
        return this.assets;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public final void setAssets(List<AssetItem> assets) {
        this.assets = assets;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Keep
    public static final class AssetItem {

        @JSONField(name = "asset_id")
        private String assetId;

        @JSONField(name = "overview_image")
        private String overviewImage;

        /**
         * An int that defaults to 0. No range or meaning is enforced here.
         */
        @JSONField(name = "scarcity")
        private int scarcity;

        @JSONField(name = "token_id")
        private String tokenId;

        /**
         * The only AssetItem field with a default, so getHoldId() is the one getter here that
         * returns "" instead of null for a missing key.
         */
        @JSONField(name = "hold_id")
        private String holdId = "";

        public final String getAssetId() {
            return this.assetId;
        }

        public final String getHoldId() {
            return this.holdId;
        }

        public final String getOverviewImage() {
            return this.overviewImage;
        }

        public final int getScarcity() {
            return this.scarcity;
        }

        public final String getTokenId() {
            return this.tokenId;
        }

        public final void setAssetId(String assetId) {
            this.assetId = assetId;
        }

        public final void setHoldId(String holdId) {
            this.holdId = holdId;
        }

        public final void setOverviewImage(String overviewImage) {
            this.overviewImage = overviewImage;
        }

        public final void setScarcity(int scarcity) {
            this.scarcity = scarcity;
        }

        public final void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }
    }
}
