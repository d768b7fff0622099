/*
 * Holds one decoded response with a user's avatar, nickname, host flag and total badge count, plus
 * a list of Item entries that each give an activity name and an item id. fastjson fills each field
 * from the JSON key named in its @JSONField annotation. @Keep stops code shrinking from renaming
 * or dropping the classes and members this name-based mapping needs.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class MedalGroupList {

    @JSONField(name = "avatar")
    private String avatar = "";

    /**
     * This is the only list here and it has no default, so getBadgeItemList() returns null until
     * the key is decoded or the setter runs, and callers must null-check it before iterating.
     */
    @JSONField(name = "item_list")
    private List<Item> badgeItemList;

    /**
     * Read through isHost() but written through setHost(), so the getter and setter do not share
     * one name stem. It stays false when the key is absent.
     */
    @JSONField(name = "is_host")
    private boolean isHost;

    @JSONField(name = "nick_name")
    private String nickName = "";

    /**
     * Kept as a long, so counts above Integer.MAX_VALUE still fit. It reads 0 when the key is
     * missing.
     */
    @JSONField(name = "total_badge_count")
    private long totalBadgeCount;

    public final String getAvatar() {
        return this.avatar;
    }

    public final List<Item> getBadgeItemList() {
        return this.badgeItemList;
    }

    public final String getNickName() {
        return this.nickName;
    }

    public final long getTotalBadgeCount() {
        return this.totalBadgeCount;
    }

    public final boolean isHost() {
        return this.isHost;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setBadgeItemList(List<Item> badgeItemList) {
        this.badgeItemList = badgeItemList;
    }

    public final void setHost(boolean isHost) {
        this.isHost = isHost;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setTotalBadgeCount(long totalBadgeCount) {
        this.totalBadgeCount = totalBadgeCount;
    }

    /**
     * One entry of item_list. Both strings start empty, so a missing key reads as "" rather than
     * null.
     */
    @Keep
    public static final class Item {

        @JSONField(name = "activity_name")
        private String activityName = "";

        @JSONField(name = "item_id")
        private String itemId = "";

        public final String getActivityName() {
            return this.activityName;
        }

        public final String getItemId() {
            return this.itemId;
        }

        public final void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public final void setItemId(String itemId) {
            this.itemId = itemId;
        }
    }
}
