/*
 * Base event holding identity, creation time, category, extension map and public header, plus
 * delivery bookkeeping: sn, retry count, file path and priority. Constructors either take every
 * value explicitly or stamp mCTime with the current time. Those stamping constructors compute
 * mPolicy through PolicyKt.policy once the other fields are set. writeToParcel and the Parcel
 * constructor use one fixed field order that subclasses extend by appending.
 */
package com.bilibili.lib.neuron.internal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.policy.PolicyKt;
import com.bilibili.lib.neuron.model.CustomModel;
import com.bilibili.lib.neuron.model.material.PublicHeader;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;
import com.bilibili.lib.neuron.util.ParcelableHelper;

import java.util.HashMap;
import java.util.Map;

public class NeuronEvent implements Parcelable {

    /**
     * sn and snGenTime are set only through their setters, never by a constructor.
     */
    private long sn;
    private long snGenTime;
    public final String mEventId;
    public int mPolicy;
    public final long mCTime;

    @NonNull
    public final String mLogId;

    @NonNull
    public final Map<String, String> mExtend;
    @NonNull
    public PublicHeader mPublicHeader;
    /**
     * Starts as an empty string until setFilePath assigns one.
     */
    protected String mFilePath = "";
    private int retry;
    private final int eventCategory;
    // 是否在当前进程上报
    public boolean mReportInCurrentProcess = false;
    public final int mPageType;
    // 如果该事件需要优先上报则为true
    private boolean highPriority = false;

    /**
     * All values come from the caller, including cTime and policy; mReportInCurrentProcess keeps
     * its default false.
     */
    public NeuronEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, long cTime, int eventCategory, @NonNull PublicHeader publicHeader, int pageType) {
        this.mPolicy = policy;
        this.eventCategory = eventCategory;
        this.mLogId = logId;
        this.mEventId = eventId;
        this.mExtend = copyExtend(extend);
        this.mPageType = pageType;
        this.mPublicHeader = publicHeader;
        this.mCTime = cTime;
    }

    public NeuronEvent(@NonNull CustomModel customModel) {
        // Goes through the inCurrentProcess variant, which does not assign mPublicHeader.
        this(customModel.force, customModel.inCurrentProcess, customModel.eventCategory, customModel.logId, customModel.eventId, customModel.extension, customModel.pageType);
    }

    public NeuronEvent(@NonNull CustomModel customModel, boolean addHeader) {
        this(customModel.force, customModel.eventCategory, customModel.logId, customModel.eventId, customModel.extension, customModel.pageType, addHeader);
    }

    // 带有是否在当前进程上报的标记位inCurrentProcess
    protected NeuronEvent(boolean force, boolean inCurrentProcess, int eventCategory, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, int pageType) {
        this.eventCategory = eventCategory;
        this.mReportInCurrentProcess = inCurrentProcess;
        this.mLogId = logId;
        this.mEventId = eventId;
        this.mExtend = copyExtend(extend);
        this.mPageType = pageType;
        this.mCTime = System.currentTimeMillis();
        // this is passed only after category, ids, extension map, page type and time are assigned,
        // so any of them the policy reads is already set.
        this.mPolicy = PolicyKt.policy(force, this);
    }

    protected NeuronEvent(boolean force, int eventCategory, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, int pageType) {
        this.eventCategory = eventCategory;
        this.mLogId = logId;
        this.mEventId = eventId;
        this.mExtend = copyExtend(extend);
        this.mPageType = pageType;
        this.mCTime = System.currentTimeMillis();
        this.mPolicy = PolicyKt.policy(force, this);
    }


    protected NeuronEvent(boolean force, int eventCategory, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend, int pageType, boolean addHeader) {
        this.eventCategory = eventCategory;
        this.mLogId = logId;
        this.mEventId = eventId;
        this.mExtend = copyExtend(extend);
        this.mPageType = pageType;
        // The header is taken from NeuronRuntimeHelper only when addHeader is true. Otherwise
        // mPublicHeader stays unassigned and must be set before ProtoAdapter serializes the event.
        if (addHeader) {
            this.mPublicHeader = NeuronRuntimeHelper.getInstance().getPublicHeader();
        }
        this.mCTime = System.currentTimeMillis();
        this.mPolicy = PolicyKt.policy(force, this);
    }

    @NonNull
    private Map<String, String> copyExtend(@NonNull Map<String, String> origin) {
        // A new HashMap is always built, so the caller's map is not kept. Example:
        // {"a":"1","b":null} becomes {"a":"1"}.
        Map<String, String> extend = new HashMap<>();
        // 过滤key或value为null的属性项
        for (Map.Entry<String, String> entry : origin.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                extend.put(key, value);
            }
        }
        return extend;
    }

    public int getEventCategory() {
        return eventCategory;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getPageType() {
        return mPageType;
    }

    public int getRetry() {
        return retry;
    }

    public long getSn() {
        return sn;
    }

    public long getSnGenTime() {
        return snGenTime;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    /**
     * An event with a null or empty log id is not valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mLogId);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setSn(long sn) {
        this.sn = sn;
    }

    /**
     * Returns this so the call can be chained.
     */
    public NeuronEvent setSnGenTime(long snGenTime) {
        this.snGenTime = snGenTime;
        return this;
    }

    @Override
    public String toString() {
        return "NeuronEvent{" +
                "mSn=" + sn +
                ", mSnGenTime=" + snGenTime +
                ", mEventId='" + mEventId + '\'' +
                ", mPolicy=" + mPolicy +
                ", mCTime=" + mCTime +
                ", mLogId='" + mLogId + '\'' +
                ", mExtend=" + mExtend +
                ", mPublicHeader=" + mPublicHeader +
                ", mFilePath='" + mFilePath + '\'' +
                ", mRetry=" + retry +
                ", mEventCategory=" + eventCategory +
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
        // Field order here is the wire contract read back by the Parcel constructor; the two
        // booleans are written as bytes 1 or 0.
        dest.writeLong(sn);
        dest.writeString(mEventId);
        dest.writeInt(mPolicy);
        dest.writeLong(mCTime);
        dest.writeString(mLogId);
        ParcelableHelper.writeMap(dest, mExtend);
        dest.writeParcelable(mPublicHeader, flags);
        dest.writeString(mFilePath);
        dest.writeInt(retry);
        dest.writeInt(eventCategory);
        dest.writeInt(mPageType);
        dest.writeByte((byte) (mReportInCurrentProcess ? 1 : 0));
        dest.writeByte((byte) (highPriority ? 1 : 0));
    }

    /**
     * Reads fields in exactly the writeToParcel order; subclasses read their own extra fields
     * after calling this.
     */
    public NeuronEvent(Parcel parcel) {
        sn = parcel.readLong();
        mEventId = parcel.readString();
        mPolicy = parcel.readInt();
        mCTime = parcel.readLong();
        mLogId = parcel.readString();
        // The parceled map is filled through ParcelableHelper and does not pass through
        // copyExtend.
        mExtend = new HashMap<>();
        ParcelableHelper.readMap(parcel, mExtend);
        mPublicHeader = parcel.readParcelable(PublicHeader.class.getClassLoader());
        mFilePath = parcel.readString();
        retry = parcel.readInt();
        eventCategory = parcel.readInt();
        mPageType = parcel.readInt();
        mReportInCurrentProcess = parcel.readByte() != 0;
        highPriority = parcel.readByte() != 0;
    }

    public static final Creator<NeuronEvent> CREATOR = new Creator<NeuronEvent>() {
        @Override
        public NeuronEvent createFromParcel(Parcel source) {
            return new NeuronEvent(source);
        }

        @Override
        public NeuronEvent[] newArray(int size) {
            return new NeuronEvent[size];
        }
    };
}
