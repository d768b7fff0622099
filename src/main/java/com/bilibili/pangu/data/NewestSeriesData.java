/*
 * Holds one page of Item records from item_list, together with an anchor_id string and a has_more
 * flag, all decoded by fastjson through @JSONField names. Each Item links an ActivityPage object
 * with an image, an issue count, an item id and a name. Nothing in the class ties has_more to the
 * list size or to the anchor, so callers read each field on its own.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class NewestSeriesData {

    @JSONField(name = "anchor_id")
    private String anchorId = "";

    @JSONField(name = "has_more")
    private boolean hasMore;

    /**
     * Null until decoded or set, unlike anchorId, which starts as an empty string.
     */
    @JSONField(name = "item_list")
    private List<Item> itemList;

    public final String getAnchorId() {
        return this.anchorId;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<Item> getItemList() {
        return this.itemList;
    }

    public final void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * One entry of item_list. Its four strings start empty, but actPage has no default.
     */
    @Keep
    public static final class Item {

        /**
         * Null whenever the response lacks act_page, so callers must check it before reading
         * through it.
         */
        @JSONField(name = "act_page")
        private ActivityPage actPage;

        @JSONField(name = "img")
        private String img = "";

        /**
         * Kept as a String even though the name says count, so no number parsing happens while
         * decoding. It starts as "" when the key is absent.
         */
        @JSONField(name = "issue_count")
        private String issueCount = "";

        @JSONField(name = "item_id")
        private String itemId = "";

        @JSONField(name = "name")
        private String name = "";

        public final ActivityPage getActPage() {
            return this.actPage;
        }

        public final String getImg() {
            return this.img;
        }

        public final String getIssueCount() {
            return this.issueCount;
        }

        public final String getItemId() {
            return this.itemId;
        }

        public final String getName() {
            return this.name;
        }

        public final void setActPage(ActivityPage activityPage) {
            this.actPage = activityPage;
        }

        public final void setImg(String img) {
            this.img = img;
        }

        public final void setIssueCount(String issueCount) {
            this.issueCount = issueCount;
        }

        public final void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }
}
