/*
 * Holds a page of Owner records from owners, plus an anchor_id string and a has_more flag, all
 * decoded by fastjson through @JSONField names. Each Owner carries a rank, holding figures, an
 * address, an avatar, a nickname, a list of tag icon strings and a nested list of NFT entries.
 * Each NFT pairs a hold id with an overview image. Lists at every level start null, while strings
 * start empty and numbers start at 0, so readers must null-check owners, nfts and tagIcons but not
 * the strings.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class SeriesHolderRankData {

    @JSONField(name = "anchor_id")
    private String anchorId = "";

    @JSONField(name = "has_more")
    private boolean hasMore;

    /**
     * Null until decoded or set. The order of owners is exactly as the response gave it, because
     * nothing here sorts by rank.
     */
    @JSONField(name = "owners")
    private List<Owner> owners;

    public final String getAnchorId() {
        return this.anchorId;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<Owner> getOwners() {
        return this.owners;
    }

    public final void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setOwners(List<Owner> owners) {
        this.owners = owners;
    }

    /**
     * One entry of owners. Every field is independent, and no value is computed from another.
     */
    @Keep
    public static final class Owner {

        @JSONField(name = "address")
        private String address = "";

        @JSONField(name = "avatar")
        private String avatar = "";

        /**
         * holdingCount is a long and holdingPercentage is a String that arrives separately. The
         * class never derives the percentage from the count, so a count of 5 with a missing
         * percentage key reads as 5 and "".
         */
        @JSONField(name = "holding_count")
        private long holdingCount;

        @JSONField(name = "holding_percentage")
        private String holdingPercentage = "";

        @JSONField(name = "nfts")
        private List<NFT> nfts;

        @JSONField(name = "nickname")
        private String nickname = "";

        /**
         * A plain long that defaults to 0, so a missing rank looks the same as rank 0.
         */
        @JSONField(name = "rank")
        private long rank;

        /**
         * A list of strings that is null when tag_icons is absent.
         */
        @JSONField(name = "tag_icons")
        private List<String> tagIcons;

        public final String getAddress() {
            return this.address;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        public final long getHoldingCount() {
            return this.holdingCount;
        }

        public final String getHoldingPercentage() {
            return this.holdingPercentage;
        }

        public final List<NFT> getNfts() {
            return this.nfts;
        }

        public final String getNickname() {
            return this.nickname;
        }

        public final long getRank() {
            return this.rank;
        }

        public final List<String> getTagIcons() {
            return this.tagIcons;
        }

        public final void setAddress(String address) {
            this.address = address;
        }

        public final void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public final void setHoldingCount(long holdingCount) {
            this.holdingCount = holdingCount;
        }

        public final void setHoldingPercentage(String holdingPercentage) {
            this.holdingPercentage = holdingPercentage;
        }

        public final void setNfts(List<NFT> nfts) {
            this.nfts = nfts;
        }

        public final void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public final void setRank(long rank) {
            this.rank = rank;
        }

        public final void setTagIcons(List<String> tagIcons) {
            this.tagIcons = tagIcons;
        }

        /**
         * Nested inside Owner, so its full name is SeriesHolderRankData.Owner.NFT. Both strings
         * start empty.
         */
        @Keep
        public static final class NFT {

            @JSONField(name = "hold_id")
            private String holdId = "";

            @JSONField(name = "overview_image")
            private String overviewImage = "";

            public final String getHoldId() {
                return this.holdId;
            }

            public final String getOverviewImage() {
                return this.overviewImage;
            }

            public final void setHoldId(String holdId) {
                this.holdId = holdId;
            }

            public final void setOverviewImage(String overviewImage) {
                this.overviewImage = overviewImage;
            }
        }
    }
}
