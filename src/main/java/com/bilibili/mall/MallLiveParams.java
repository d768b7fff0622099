/*
 * Mutable holder of string parameters describing a live-room context, read and written only
 * through plain getters and setters.
 */
package com.bilibili.mall;

import androidx.annotation.Keep;

@Keep
public final class MallLiveParams {
    /**
     * Every field starts as null and stays null until its setter runs; no setter checks its
     * argument.
     */
    private String anchorId;
    private String from;
    private String roomId;
    private String biz;
    private String source;
    private String url;
    /**
     * track_id keeps its snake_case name, mirrored in getTrack_id and setTrack_id.
     */
    private String track_id;
    private String msource;
    /**
     * rawContent is stored as a plain string; nothing in this class parses it.
     */
    private String rawContent;

    public final String getAnchorId() {
        return this.anchorId;
    }

    public final String getFrom() {
        return this.from;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    public final String getBiz() {
        return this.biz;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTrack_id() {
        return this.track_id;
    }

    public final String getMsource() {
        return this.msource;
    }

    public final String getRawContent() {
        return this.rawContent;
    }

    public final void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    public final void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public final void setBiz(String biz) {
        this.biz = biz;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public final void setMsource(String msource) {
        this.msource = msource;
    }

    public final void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }
}
