/*
 * Exposure event carrying a list of ExposureContent items besides the base fields. Parceling
 * writes the base fields first and the list last, and reading follows the same order. ProtoAdapter
 * turns each item into one content entry of the exposure message.
 */
package com.bilibili.lib.neuron.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.ReportLogIds;
import com.bilibili.lib.neuron.model.ExposureModel;
import com.bilibili.lib.neuron.model.biz.ExposureContent;
import com.bilibili.lib.neuron.model.material.PublicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExposureEvent extends NeuronEvent {

    @NonNull
    private final List<ExposureContent> contents;

    public ExposureEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, long cTime, int eventCategory, @NonNull PublicHeader publicHeader, @NonNull List<ExposureContent> content, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
        // The list is stored by reference, not copied.
        contents = content;
    }

    public ExposureEvent(@NonNull ExposureModel exposureModel) {
        // Category 3 with a log id from ReportLogIds. The base constructor stamps the time and
        // policy and leaves mPublicHeader unassigned.
        super(exposureModel.force, 3, ReportLogIds.INSTANCE.getUbtId(),
                exposureModel.eventId, exposureModel.extension, exposureModel.pageType);
        this.contents = exposureModel.content;
    }

    @SuppressWarnings("unchecked")
    public ExposureEvent(Parcel parcel) {
        super(parcel);
        // The base fields must be read first through super, and the list after them, mirroring
        // writeToParcel.
        contents = new ArrayList<>();
        parcel.readList(contents, ExposureContent.class.getClassLoader());
    }

    @NonNull
    public List<ExposureContent> getContent() {
        return contents;
    }

    @Override
    public String toString() {
        // Unlike the base toString, this omits sn, snGenTime, retry and category.
        return "ExposureEvent{" +
                "mContent=" + contents +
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
        super.writeToParcel(dest, flags);
        // The list goes after all base fields so the parcel constructor can read it last.
        dest.writeList(contents);
    }

    public static final Parcelable.Creator<ExposureEvent> CREATOR = new Parcelable.Creator<ExposureEvent>() {
        @Override
        public ExposureEvent createFromParcel(Parcel source) {
            return new ExposureEvent(source);
        }

        @Override
        public ExposureEvent[] newArray(int size) {
            return new ExposureEvent[size];
        }
    };
}
