/*
 * Immutable holder for a player event, with ids, playback settings and state as separate fields
 * next to the usual extension map, force flag and page type. The constructor only assigns its
 * arguments and does no validation or conversion.
 */
package com.bilibili.lib.neuron.model;

import androidx.annotation.NonNull;

import java.util.Map;

public final class PlayerModel {

    public final boolean force;
    @NonNull
    public final String eventId;
    @NonNull
    public final String playFromSpmid;
    @NonNull
    public final String seasonId;
    public final int type;
    public final int subType;
    @NonNull
    public final String epId;
    @NonNull
    public final String progress;
    /**
     * Progress and speed are kept as strings rather than numbers, so any formatting is left to the
     * caller.
     */
    @NonNull
    public final String avid;
    @NonNull
    public final String cid;
    public final int networkType;
    public final int danmaku;
    public final int status;
    public final int playMethod;
    public final int playType;
    @NonNull
    public final String playerSessionId;
    @NonNull
    public final String speed;
    @NonNull
    public final String playerClarity;
    /**
     * Stored as an int, not a boolean; the constructor passes it through without limiting it to 0
     * or 1.
     */
    public final int isAutoplay;
    public final int videoFormat;
    @NonNull
    public final Map<String, String> extension;
    public final int pageType;


    /**
     * Twenty-two positional arguments, with runs of adjacent int and String parameters; swapping
     * two of the same type, e.g. avid and cid, still compiles, so callers must follow the declared
     * order.
     */
    public PlayerModel(boolean force, @NonNull String eventId, @NonNull String playFromSpmid,
                       @NonNull String seasonId, int type, int subType, @NonNull String epId,
                       @NonNull String progress, @NonNull String avid, @NonNull String cid,
                       int networkType, int danmaku, int status, int playMethod, int playType,
                       @NonNull String playerSessionId, @NonNull String speed,
                       @NonNull String playerClarity, int isAutoplay, int videoFormat,
                       @NonNull Map<String, String> extension, int pageType) {
        this.force = force;
        this.eventId = eventId;
        this.playFromSpmid = playFromSpmid;
        this.seasonId = seasonId;
        this.type = type;
        this.subType = subType;
        this.epId = epId;
        this.progress = progress;
        this.avid = avid;
        this.cid = cid;
        this.networkType = networkType;
        this.danmaku = danmaku;
        this.status = status;
        this.playMethod = playMethod;
        this.playType = playType;
        this.playerSessionId = playerSessionId;
        this.speed = speed;
        this.playerClarity = playerClarity;
        this.isAutoplay = isAutoplay;
        this.videoFormat = videoFormat;
        this.extension = extension;
        this.pageType = pageType;
    }

}
