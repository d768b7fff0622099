/*
 * Built through Builder or read back from a Parcel, since the constructor isn't public.
 * asExtension turns the fields into string pairs, and isError judges by the status code alone.
 */
package com.bilibili.lib.neuron.internal.monitor.tracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * What one post to the collector cost: url, status, sizes, time and the failure if any.
 */
public final class TrackerEvent implements Parcelable {
    public final String url;
    public final int httpcode;
    public final long reqBodySize;
    public final long requestTime;
    public final long timeused;
    public final String exception;

    TrackerEvent(String url, int httpcode, long reqBodySize, long requestTime, long timeused, String exception) {
        this.url = url;
        this.httpcode = httpcode;
        this.reqBodySize = reqBodySize;
        this.requestTime = requestTime;
        this.timeused = timeused;
        this.exception = exception;
    }

    public boolean isError() {
        // Any status other than 200 counts, including 0 from a Builder whose setHttpcode was never
        // called.
        return httpcode != 200;
    }

    /**
     * Builds a new HashMap on each call, with every number written as a decimal string.
     */
    public Map<String, String> asExtension() {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("http_code", String.valueOf(httpcode));
        map.put("req_body_size", String.valueOf(reqBodySize));
        map.put("request_time", String.valueOf(requestTime));
        map.put("time_used", String.valueOf(timeused));
        // Holds the string "null" when Builder.setException was given null, and is empty when it
        // was never called.
        map.put("exception", exception);
        return map;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: url, code, size, request
        // time, time used, exception.
        dest.writeString(url);
        dest.writeInt(httpcode);
        dest.writeLong(reqBodySize);
        dest.writeLong(requestTime);
        dest.writeLong(timeused);
        dest.writeString(exception);
    }

    public static final Creator<TrackerEvent> CREATOR = new Creator<TrackerEvent>() {
        @Override
        public TrackerEvent createFromParcel(Parcel in) {
            return new TrackerEvent(in.readString(), in.readInt(), in.readLong(), in.readLong(), in.readLong(), in.readString());
        }

        @Override
        public TrackerEvent[] newArray(int size) {
            return new TrackerEvent[size];
        }
    };

    public static final class Builder {
        private final String url;
        private int httpcode;
        private long reqBodySize;
        private long requestTime;
        private long timeused;
        /**
         * Empty by default, so an event without a failure has no null exception.
         */
        private String exception = "";

        public Builder(String url) {
            this.url = url;
        }

        public Builder setHttpcode(int httpcode) {
            this.httpcode = httpcode;
            return this;
        }

        public Builder setReqBodySize(long size) {
            this.reqBodySize = size;
            return this;
        }

        public Builder setRequestTime(long time) {
            this.requestTime = time;
            return this;
        }

        public Builder setTimeused(long timeused) {
            this.timeused = timeused;
            return this;
        }

        public Builder setException(Throwable t) {
            // Stores the throwable's toString text, not the throwable itself.
            this.exception = String.valueOf(t);
            return this;
        }

        public TrackerEvent build() {
            return new TrackerEvent(url, httpcode, reqBodySize, requestTime, timeused, exception);
        }
    }
}
