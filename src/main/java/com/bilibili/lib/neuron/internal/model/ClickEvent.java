/*
 * Click event type. It adds no fields of its own, so parceling and toString fall through to
 * NeuronEvent. The model constructor fixes category 2 and takes the log id from ReportLogIds;
 * ProtoAdapter gives it an empty click message.
 */
package com.bilibili.lib.neuron.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.ReportLogIds;
import com.bilibili.lib.neuron.model.ClickModel;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.Map;

public final class ClickEvent extends NeuronEvent {
    public ClickEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, long cTime, int eventCategory, @NonNull PublicHeader publicHeader, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
    }

    public ClickEvent(@NonNull ClickModel clickModel) {
        // This path uses the base constructor that stamps the current time and computes the
        // policy. It does not assign mPublicHeader.
        super(clickModel.force, 2, ReportLogIds.INSTANCE.getUbtId(),
                clickModel.eventId, clickModel.extension, clickModel.pageType);
    }

    public ClickEvent(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reading through this CREATOR restores a ClickEvent rather than a plain NeuronEvent.
     */
    public static final Parcelable.Creator<ClickEvent> CREATOR = new Parcelable.Creator<ClickEvent>() {
        @Override
        public ClickEvent createFromParcel(Parcel source) {
            return new ClickEvent(source);
        }

        @Override
        public ClickEvent[] newArray(int size) {
            return new ClickEvent[size];
        }
    };

}
