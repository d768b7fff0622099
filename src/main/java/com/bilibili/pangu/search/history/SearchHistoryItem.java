/*
 * Holds one search history entry as a mutable bean whose type selects which field identifies it: 1
 * uses address and 2 uses seriesItemId, as SearchHistoryItemKt.getKey reads them. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.bilibili.pangu.search.history;

import androidx.annotation.Keep;

@Keep
public final class SearchHistoryItem {

    /**
     * Defaults to 1, so a new item is keyed by its address.
     */
    private int type = 1;

    /**
     * Zero until set.
     */
    private long userId;

    /**
     * The string fields start empty rather than null, but the setters store whatever they are
     * given, null included.
     */
    private String avatar = "";

    private String address = "";

    private String seriesImage = "";

    private String seriesName = "";

    private String seriesItemId = "";

    public final String getAddress() {
        return address;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getSeriesImage() {
        return seriesImage;
    }

    public final String getSeriesItemId() {
        return seriesItemId;
    }

    public final String getSeriesName() {
        return seriesName;
    }

    public final int getType() {
        return type;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setSeriesImage(String seriesImage) {
        this.seriesImage = seriesImage;
    }

    public final void setSeriesItemId(String seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public final void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }
}
