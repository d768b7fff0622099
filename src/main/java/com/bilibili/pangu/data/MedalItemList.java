/*
 * Wraps the list decoded from the badge_list key. Each Item in it carries an asset name, two
 * attribute strings, a hold id and an overview image. The outer class only stores and returns that
 * list. fastjson maps every field through its @JSONField name, and @Keep keeps those names intact
 * under shrinking.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class MedalItemList {

    /**
     * There is no default here, so getBadgeList() returns null, not an empty list, when the key
     * was absent.
     */
    @JSONField(name = "badge_list")
    private List<Item> badgeList;

    public final List<Item> getBadgeList() {
        return this.badgeList;
    }

    public final void setBadgeList(List<Item> badgeList) {
        this.badgeList = badgeList;
    }

    /**
     * Every field starts as an empty string, so an absent key reads as "". A null passed to a
     * setter is stored as is and replaces that default.
     */
    @Keep
    public static final class Item {

        @JSONField(name = "asset_name")
        private String assetName = "";

        @JSONField(name = "diff_attribute")
        private String diffAttribute = "";

        @JSONField(name = "hold_id")
        private String holdId = "";

        @JSONField(name = "overview_image")
        private String overviewImage = "";

        @JSONField(name = "same_attribute")
        private String sameAttribute = "";

        public final String getAssetName() {
            return this.assetName;
        }

        public final String getDiffAttribute() {
            return this.diffAttribute;
        }

        public final String getHoldId() {
            return this.holdId;
        }

        public final String getOverviewImage() {
            return this.overviewImage;
        }

        public final String getSameAttribute() {
            return this.sameAttribute;
        }

        public final void setAssetName(String assetName) {
            this.assetName = assetName;
        }

        public final void setDiffAttribute(String diffAttribute) {
            this.diffAttribute = diffAttribute;
        }

        public final void setHoldId(String holdId) {
            this.holdId = holdId;
        }

        public final void setOverviewImage(String overviewImage) {
            this.overviewImage = overviewImage;
        }

        public final void setSameAttribute(String sameAttribute) {
            this.sameAttribute = sameAttribute;
        }
    }
}
