/*
 * Carries one page-view record through the reporting pipeline, adding the load source, load type,
 * duration and start/end times to the common event state held by NeuronEvent. An instance is built
 * from a PageViewModel, from explicit parent fields, or back from a Parcel when it is passed
 * between processes or components. The parcel format is the parent's data followed by the five
 * page-view fields, so writeToParcel and the Parcel constructor must list them in the same order.
 */
package com.bilibili.lib.neuron.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.ReportLogIds;
import com.bilibili.lib.neuron.model.PageViewModel;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.Map;

public final class PageViewEvent extends NeuronEvent {

    /**
     * Lets Android rebuild events from a Parcel; newArray only allocates the array and leaves
     * every slot null.
     */
    public static final Parcelable.Creator<PageViewEvent> CREATOR
            = new Parcelable.Creator<PageViewEvent>() {
        @Override
        public PageViewEvent createFromParcel(Parcel source) {
            return new PageViewEvent(source);
        }

        @Override
        public PageViewEvent[] newArray(int size) {
            return new PageViewEvent[size];
        }
    };
    /**
     * Action cause the page load.
     */
    @NonNull
    private String eventIdFrom;
    /**
     * Page load type.
     */
    private int loadType;
    /**
     * Time cost from call start to finish.
     */
    private long duration;
    /**
     * The start timestamp of this page load.
     */
    private long start;
    /**
     * The end timestamp of this page load.
     */
    private long end;

    /**
     * Copies the model's page-view fields as they are. Duration is stored as given and is not
     * derived from start and end, so a model with start 100, end 300 and duration 0 keeps 0. The
     * parent receives the fixed value 1 and the current id from ReportLogIds.
     */
    public PageViewEvent(@NonNull PageViewModel model) {
        super(
                model.force,
                1,
                ReportLogIds.INSTANCE.getUbtId(),
                model.eventId,
                model.extension,
                model.pageType
        );
        this.eventIdFrom = model.eventIdFrom;
        this.loadType = model.loadType;
        this.duration = model.duration;
        this.start = model.start;
        this.end = model.end;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Returns this so setStart and setEnd can be chained, unlike the other setters, which return
     * nothing.
     */
    public PageViewEvent setEnd(long end) {
        this.end = end;
        return this;
    }

    @NonNull
    public String getEventIdFrom() {
        return eventIdFrom;
    }

    public void setEventIdFrom(@NonNull String eventIdFrom) {
        this.eventIdFrom = eventIdFrom;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public long getStart() {
        return start;
    }

    public PageViewEvent setStart(long start) {
        this.start = start;
        return this;
    }

    @Override
    public String toString() {
        return "PageViewEvent{" +
                "mEventIdFrom='" + eventIdFrom + '\'' +
                ", mLoadType=" + loadType +
                ", mDuration=" + duration +
                ", mStart=" + start +
                ", mEnd=" + end +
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first, because the Parcel constructor reads them
        // through super(in) before the page-view fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventIdFrom);
        dest.writeInt(this.loadType);
        dest.writeLong(this.duration);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    /**
     * Passes the arguments straight to the parent. The page-view fields keep Java defaults, null
     * for eventIdFrom and 0 for the numbers, until the setters are called.
     */
    public PageViewEvent(
            @Policy int policy,
            @NonNull String logId,
            @NonNull String eventId,
            @NonNull Map<String, String> extend,
            long ctime,
            int eventCategory,
            @NonNull PublicHeader header,
            int pageType) {
        super(
                policy,
                logId,
                eventId,
                extend,
                ctime,
                eventCategory,
                header,
                pageType
        );
    }

    public PageViewEvent(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes: one string, one int, then three longs.
        // Any change to one side must be mirrored on the other.
        this.eventIdFrom = in.readString();
        this.loadType = in.readInt();
        this.duration = in.readLong();
        this.start = in.readLong();
        this.end = in.readLong();
    }
}
