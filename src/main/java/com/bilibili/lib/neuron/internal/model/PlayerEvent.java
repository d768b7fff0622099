/*
 * Carries one player report, copying playback details such as season, episode, video ids,
 * progress, network, speed and clarity from a PlayerModel onto the shared NeuronEvent state. The
 * player fields are public and mutable, so callers may read or change them directly after
 * construction. Instances travel across process or component boundaries as Parcels: the parent
 * writes its part first, then eighteen player fields follow in a fixed sequence that the Parcel
 * constructor replays one for one. A second constructor builds only the parent state from explicit
 * values.
 */
package com.bilibili.lib.neuron.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.ReportLogIds;
import com.bilibili.lib.neuron.model.PlayerModel;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.Map;

public class PlayerEvent extends NeuronEvent {

    /**
     * Lets Android rebuild player events from a Parcel; newArray only allocates the array and
     * leaves every slot null.
     */
    public static final Parcelable.Creator<PlayerEvent> CREATOR
            = new Parcelable.Creator<PlayerEvent>() {
        @Override
        public PlayerEvent createFromParcel(Parcel source) {
            return new PlayerEvent(source);
        }

        @Override
        public PlayerEvent[] newArray(int size) {
            return new PlayerEvent[size];
        }
    };

    /**
     * Some values, such as progress and speed, are kept as strings, while flags like isAutoplay
     * are ints. Each is copied verbatim from the model with no parsing or range check.
     */
    public String playFromSpmid;
    public String seasonId;
    public int type;
    public int subType;
    public String epId;
    public String progress;
    public String avid;
    public String cid;
    public int networkType;
    public int danmaku;
    public int status;
    public int playMethod;
    public int playType;
    public String playerSessionId;
    public String speed;
    public String playerClarity;
    public int isAutoplay;
    public int videoFormat;

    /**
     * Passes the fixed value 9 to the parent where PageViewEvent passes 1, together with the
     * model's force flag, event id, extension map and page type and the current id from
     * ReportLogIds. The player fields are then copied one by one.
     */
    public PlayerEvent(@NonNull PlayerModel model) {
        super(
                model.force,
                9,
                ReportLogIds.INSTANCE.getUbtId(),
                model.eventId,
                model.extension,
                model.pageType
        );
        this.playFromSpmid = model.playFromSpmid;
        this.seasonId = model.seasonId;
        this.type = model.type;
        this.subType = model.subType;
        this.epId = model.epId;
        this.progress = model.progress;
        this.avid = model.avid;
        this.cid = model.cid;
        this.networkType = model.networkType;
        this.danmaku = model.danmaku;
        this.status = model.status;
        this.playMethod = model.playMethod;
        this.playType = model.playType;
        this.playerSessionId = model.playerSessionId;
        this.speed = model.speed;
        this.playerClarity = model.playerClarity;
        this.isAutoplay = model.isAutoplay;
        this.videoFormat = model.videoFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: parent data, then strings and ints interleaved exactly as
        // the Parcel constructor reads them; for example, epId comes after subType and before
        // progress. Adding a field means appending it at the same position in both places.
        super.writeToParcel(dest, flags);
        dest.writeString(this.playFromSpmid);
        dest.writeString(this.seasonId);
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.epId);
        dest.writeString(this.progress);
        dest.writeString(this.avid);
        dest.writeString(this.cid);
        dest.writeInt(this.networkType);
        dest.writeInt(this.danmaku);
        dest.writeInt(this.status);
        dest.writeInt(this.playMethod);
        dest.writeInt(this.playType);
        dest.writeString(this.playerSessionId);
        dest.writeString(this.speed);
        dest.writeString(this.playerClarity);
        dest.writeInt(this.isAutoplay);
        dest.writeInt(this.videoFormat);
    }

    @Override
    public String toString() {
        return "PlayerEvent{" +
                "playFromSpmid='" + playFromSpmid + '\'' +
                ", seasonId='" + seasonId + '\'' +
                ", type=" + type +
                ", subType=" + subType +
                ", epId='" + epId + '\'' +
                ", progress='" + progress + '\'' +
                ", avid='" + avid + '\'' +
                ", cid='" + cid + '\'' +
                ", networkType=" + networkType +
                ", danmaku=" + danmaku +
                ", status=" + status +
                ", playMethod=" + playMethod +
                ", playType=" + playType +
                ", playerSessionId='" + playerSessionId + '\'' +
                ", speed='" + speed + '\'' +
                ", playerClarity='" + playerClarity + '\'' +
                ", isAutoplay=" + isAutoplay +
                ", videoFormat=" + videoFormat +
                ", mEventId='" + mEventId + '\'' +
                ", mPolicy=" + mPolicy +
                ", mCTime=" + mCTime +
                ", mLogId='" + mLogId + '\'' +
                ", mExtend=" + mExtend +
                ", mPublicHeader=" + mPublicHeader +
                ", mFilePath='" + mFilePath + '\'' +
                ", mPageType=" + mPageType +
                ", mReportInCurrentProcess=" + mReportInCurrentProcess +
                '}';
    }

    /**
     * Forwards every argument to the parent in the order received, without reordering, and leaves
     * all player fields at Java defaults: null strings and zero ints.
     */
    public PlayerEvent(
            @Policy int policy,
            String eventId,
            String logId,
            Map<String, String> extend,
            long ctime,
            int reportInCurrentProcess,
            PublicHeader header,
            int pageType) {
        super(
                policy,
                eventId,
                logId,
                extend,
                ctime,
                reportInCurrentProcess,
                header,
                pageType);
    }

    public PlayerEvent(Parcel in) {
        super(in);
        // Each read must match the type of the corresponding write; reading an int where a string
        // was written would shift every later field.
        this.playFromSpmid = in.readString();
        this.seasonId = in.readString();
        this.type = in.readInt();
        this.subType = in.readInt();
        this.epId = in.readString();
        this.progress = in.readString();
        this.avid = in.readString();
        this.cid = in.readString();
        this.networkType = in.readInt();
        this.danmaku = in.readInt();
        this.status = in.readInt();
        this.playMethod = in.readInt();
        this.playType = in.readInt();
        this.playerSessionId = in.readString();
        this.speed = in.readString();
        this.playerClarity = in.readString();
        this.isAutoplay = in.readInt();
        this.videoFormat = in.readInt();
    }
}
