/*
 * Holds the list of UserItem records from items, plus a total_hold_count. Each record gives an
 * item id, a name and its own hold count. The total is read as given and never summed from the
 * records. For items holding 2 and 3, the total still reads whatever the response carried, or 0 if
 * the key was absent.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class UserAssetItems {

    /**
     * Starts as Kotlin's immutable empty list, so a response without items yields an empty list
     * rather than null.
     */
    @JSONField(name = "items")
    private List<UserItem> items = CollectionsKt.emptyList();

    @JSONField(name = "total_hold_count")
    private long totalHoldCount;

    public final List<UserItem> getItems() {
        return this.items;
    }

    public final long getTotalHoldCount() {
        return this.totalHoldCount;
    }

    public final void setItems(List<UserItem> items) {
        this.items = items;
    }

    public final void setTotalHoldCount(long totalHoldCount) {
        this.totalHoldCount = totalHoldCount;
    }

    /**
     * Strings start empty and holdCount starts at 0 when their keys are missing.
     */
    @Keep
    public static final class UserItem {

        @JSONField(name = "hold_count")
        private long holdCount;

        @JSONField(name = "item_id")
        private String itemId = "";

        @JSONField(name = "item_name")
        private String itemName = "";

        public final long getHoldCount() {
            return this.holdCount;
        }

        public final String getItemId() {
            return this.itemId;
        }

        public final String getItemName() {
            return this.itemName;
        }

        public final void setHoldCount(long holdCount) {
            this.holdCount = holdCount;
        }

        public final void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public final void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }
}
