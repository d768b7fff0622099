/*
 * Carries the outcome of sending one batch: the events, the encoded body size, a status that is
 * either an HTTP code or one of the negative local error codes, and an optional tracker record.
 * The success, congestion and tried predicates are all derived from the status alone. It is
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.bilibili.lib.neuron.internal.consumer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.monitor.tracker.TrackerEvent;

import java.util.ArrayList;
import java.util.List;

public class ConsumeResult implements Parcelable {
    // http code
    private static final int CODE_SUCCEED                 = 200;
    /**
     * Any status of 500 or above, or exactly 449, counts as congestion in isCongestion.
     */
    private static final int CODE_SERVICE_ERRORS          = 500;
    private static final int CODE_SERVICE_ERRORS_STRICT   = 449;
    /**
     * Local errors are negative so they never collide with HTTP codes, and since none equals 200,
     * isSucceed is false for all of them.
     */
    public static final int ERROR_INTERNAL                = -1;
    public static final int ERROR_NO_BUVID                = -2;
    public static final int ERROR_EMPTY_EVENTS            = -3;
    public static final int ERROR_NO_CONNECTION           = -4;
    public static final int ERROR_CONNECTION_IOE          = -5;
    public static final int ERROR_INTERNAL_OOM            = -6;
    public static final int ERROR_NOT_CONTINUE            = -7;

    /**
     * Used by the two-argument constructor, for results where nothing was encoded or sent.
     */
    public static final int CONTENT_LENGTH_WHEN_ERROR     = 0;

    @NonNull
    private final List<NeuronEvent> events;

    private final int               contentLength;
    private final int               statusCode;
    @Nullable
    private final TrackerEvent      trackerEvent;

    public ConsumeResult(@NonNull List<NeuronEvent> events, int contentLength, int statusCode, @Nullable TrackerEvent trackerEvent) {
        this.events = events;
        this.contentLength = contentLength;
        this.statusCode = statusCode;
        this.trackerEvent = trackerEvent;
    }

    /**
     * Shortcut for local failures: content length 0 and no tracker event.
     */
    public ConsumeResult(@NonNull List<NeuronEvent> events, int statusCode) {
        this(events, CONTENT_LENGTH_WHEN_ERROR, statusCode, null);
    }

    public int getContentLength() {
        return contentLength;
    }

    public int getEventCount() {
        return events.size();
    }

    @NonNull
    public List<NeuronEvent> getEvents() {
        return events;
    }

    public int getStatus() {
        return statusCode;
    }

    @Nullable
    public TrackerEvent getTrackerEvent() {
        return trackerEvent;
    }

    public boolean isCongestion() {
        // Example: 503 and 449 give true, 404 gives false, and every negative local error gives
        // false because it is below 500 and not 449.
        return statusCode >= CODE_SERVICE_ERRORS || CODE_SERVICE_ERRORS_STRICT == statusCode;
    }

    /**
     * 返回值是否代表消费成功
     */
    public boolean isSucceed() {
        return CODE_SUCCEED == statusCode;
    }

    /**
     * 如果status是ERROR_NOT_CONTINUE那么表明这个package从来未发出过请求
     */
    public boolean isTried() {
        return ERROR_NOT_CONTINUE != statusCode;
    }

    /**
     * 事件的发送策略
     */
    public int policy() {
        // Reads only the first event's mPolicy; an empty list yields 0.
        return events.size() > 0 ? events.get(0).mPolicy : 0;
    }

    @Override
    public String toString() {
        return "ConsumeResult{" +
                "mEvents=" + events +
                ", mContentLength=" + contentLength +
                ", mStatusCode=" + statusCode +
                ", mTrackerEvent=" + trackerEvent +
                '}';
    }

    /* ---------- parcelable api ---------- */
    protected ConsumeResult(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: event count and events, content length,
        // status, then tracker event.
        events = createEvents(in);
        contentLength = in.readInt();
        statusCode = in.readInt();
        trackerEvent = in.readParcelable(TrackerEvent.class.getClassLoader());
    }

    public static final Creator<ConsumeResult> CREATOR = new Creator<ConsumeResult>() {
        @Override
        public ConsumeResult createFromParcel(Parcel in) {
            return new ConsumeResult(in);
        }

        @Override
        public ConsumeResult[] newArray(int size) {
            return new ConsumeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeEvents(dest, flags, events);
        dest.writeInt(contentLength);
        dest.writeInt(statusCode);
        // A null tracker event is written as null and comes back as null from readParcelable.
        dest.writeParcelable(trackerEvent, flags);
    }

    private static List<NeuronEvent> createEvents(Parcel in) {
        // The leading count written by writeEvents sizes the list and drives the loop; each event
        // is read with NeuronEvent's class loader.
        int size = in.readInt();
        List<NeuronEvent> events = new ArrayList<>(size);
        for (; size > 0; size--) {
            events.add(in.readParcelable(NeuronEvent.class.getClassLoader()));
        }
        return events;
    }

    private static void writeEvents(Parcel dest, int flags, List<NeuronEvent> events) {
        int size = events.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeParcelable(events.get(i), flags);
        }
    }
}
