/*
 * Parcelable pair of an event id and a string map, so exposure entries can travel inside Bundles
 * or across processes. writeToParcel writes the id, then the map through ParcelableHelper; the
 * Parcel constructor reads them back in that same order, and CREATOR hands parcels to that
 * constructor.
 */
package com.bilibili.lib.neuron.model.biz;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.util.ParcelableHelper;

import java.util.HashMap;
import java.util.Map;

public final class ExposureContent implements Parcelable {

    @NonNull
    private final String eventId;
    @NonNull
    private Map<String, String> extension;

    public ExposureContent(@NonNull String eventId, @NonNull Map<String, String> extension) {
        this.eventId = eventId;
        this.extension = extension;
    }

    @NonNull
    public String getEventId() {
        return eventId;
    }

    @NonNull
    public Map<String, String> getExtension() {
        return extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        ParcelableHelper.writeMap(dest, this.extension);
    }

    protected ExposureContent(Parcel in) {
        this.eventId = in.readString();
        // A new HashMap is filled by readMap, so an unparcelled entry never shares its map with
        // the sender.
        this.extension = new HashMap<>();
        ParcelableHelper.readMap(in, this.extension);
    }

    public static final Creator<ExposureContent> CREATOR = new Creator<ExposureContent>() {
        @Override
        public ExposureContent createFromParcel(Parcel source) {
            return new ExposureContent(source);
        }

        @Override
        public ExposureContent[] newArray(int size) {
            return new ExposureContent[size];
        }
    };

}
