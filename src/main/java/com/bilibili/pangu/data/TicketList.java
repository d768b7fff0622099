/*
 * Holds one page of Item records from ticket_list, together with an anchor_id string and a
 * has_more flag. Each Item is a flat set of eleven strings describing one held entry: activity and
 * item names, ids for the item, the holding and the token, a colour, a venue, a stub time and
 * three image fields. fastjson sets each field from the key in its @JSONField annotation, and
 * @Keep keeps those names through shrinking.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class TicketList {

    @JSONField(name = "anchor_id")
    private String anchorId = "";

    @JSONField(name = "has_more")
    private boolean hasMore;

    /**
     * The only field of TicketList without a default, so it reads null when ticket_list is
     * missing.
     */
    @JSONField(name = "ticket_list")
    private List<Item> ticketList;

    public final String getAnchorId() {
        return this.anchorId;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final List<Item> getTicketList() {
        return this.ticketList;
    }

    public final void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setTicketList(List<Item> ticketList) {
        this.ticketList = ticketList;
    }

    /**
     * Every field is a String that starts empty, so an absent key reads as "". No field here needs
     * a null check unless a setter stored null.
     */
    @Keep
    public static final class Item {

        @JSONField(name = "activity_name")
        private String activityName = "";

        /**
         * Stored as a plain string with no format check. A missing key leaves "", which any caller
         * that parses it into a colour value must handle.
         */
        @JSONField(name = "color")
        private String color = "";

        @JSONField(name = "hold_id")
        private String holdId = "";

        @JSONField(name = "item_id")
        private String itemId = "";

        @JSONField(name = "item_name")
        private String itemName = "";

        @JSONField(name = "logo_image")
        private String logoImage = "";

        /**
         * Kept as a string rather than a number or date type, so no time conversion happens while
         * decoding.
         */
        @JSONField(name = "stub_time")
        private String stubTime = "";

        @JSONField(name = "subscript_image")
        private String subscriptImage = "";

        @JSONField(name = "ticket_image")
        private String ticketImage = "";

        /**
         * tokenId, holdId and itemId are three separate identifiers, and the class never links or
         * checks them against each other.
         */
        @JSONField(name = "token_id")
        private String tokenId = "";

        @JSONField(name = "venue")
        private String venue = "";

        public final String getActivityName() {
            return this.activityName;
        }

        public final String getColor() {
            return this.color;
        }

        public final String getHoldId() {
            return this.holdId;
        }

        public final String getItemId() {
            return this.itemId;
        }

        public final String getItemName() {
            return this.itemName;
        }

        public final String getLogoImage() {
            return this.logoImage;
        }

        public final String getStubTime() {
            return this.stubTime;
        }

        public final String getSubscriptImage() {
            return this.subscriptImage;
        }

        public final String getTicketImage() {
            return this.ticketImage;
        }

        public final String getTokenId() {
            return this.tokenId;
        }

        public final String getVenue() {
            return this.venue;
        }

        public final void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public final void setColor(String color) {
            this.color = color;
        }

        public final void setHoldId(String holdId) {
            this.holdId = holdId;
        }

        public final void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public final void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public final void setLogoImage(String logoImage) {
            this.logoImage = logoImage;
        }

        public final void setStubTime(String stubTime) {
            this.stubTime = stubTime;
        }

        public final void setSubscriptImage(String subscriptImage) {
            this.subscriptImage = subscriptImage;
        }

        public final void setTicketImage(String ticketImage) {
            this.ticketImage = ticketImage;
        }

        public final void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public final void setVenue(String venue) {
            this.venue = venue;
        }
    }
}
