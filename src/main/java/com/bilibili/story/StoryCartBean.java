/*
 * Mutable bean of six strings describing a cart entry and the video it belongs to. It is the value
 * handed to IAdInvokerForStory.onDataChanged.
 */
package com.bilibili.story;

/**
 * 仅供广告使用
 */
public final class StoryCartBean {

    // 商品类型
    private String type;
    // 购物车的icon
    private String iconUrl;
    // 购物车的title
    private String title;
    // 当前视频的aid
    private String aid;
    // 当前视频的cid
    private String cid;
    // 当前视频的trackid
    private String trackId;

    /**
     * The parameter order, with iconUrl before type, differs from the field declaration order, so
     * positional callers must follow this signature.
     */
    public StoryCartBean(String iconUrl, String type, String title, String aid, String cid, String trackId) {
        this.iconUrl = iconUrl;
        this.type = type;
        this.title = title;
        this.aid = aid;
        this.cid = cid;
        this.trackId = trackId;
    }

    public final String getAid() {
        return aid;
    }

    public final String getCid() {
        return cid;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTrackId() {
        return trackId;
    }

    public final String getType() {
        return type;
    }

    /**
     * Like every setter and the constructor here, this stores the value as given with no null or
     * format check. aid is held as a String, not a number.
     */
    public final void setAid(String str) {
        aid = str;

    }

    public final void setCid(String str) {
        cid = str;
    }

    public final void setIconUrl(String str) {
        iconUrl = str;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setTrackId(String str) {
        this.trackId = str;
    }

    public final void setType(String str) {
        this.type = str;
    }
}
