/*
 * Holds the runtime values written into each event's AppRuntimeInfo and carries them across
 * processes as a Parcelable. All fields are fixed except net. The constructor turns every null
 * string into empty, so parceling and protobuf setters never receive null.
 */
package com.bilibili.lib.neuron.model.material;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-event runtime header: account, carrier, app version, network and config versions.
 */
public final class PublicHeader implements Parcelable {
    public final String mid;
    public final String oid;
    public final String version;
    public final int versionCode;
    public final String sdk;
    /**
     * Unlike the other fields, net is not final and can change after construction.
     */
    public int net;
    public final String abtest;
    public final String ffVersion;

    public PublicHeader(String mid, String oid, String version, int versionCode, String sdk, int net,
                        String abtest, String ffVersion) {
        this.mid = mid == null ? "" : mid;
        this.oid = oid == null ? "" : oid;
        this.version = version == null ? "" : version;
        this.versionCode = versionCode;
        this.sdk = sdk == null ? "" : sdk;
        this.net = net;
        this.abtest = abtest == null ? "" : abtest;
        this.ffVersion = ffVersion == null ? "" : ffVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the argument order that createFromParcel reads; swapping two
        // writes of the same type would silently swap their values.
        dest.writeString(mid);
        dest.writeString(oid);
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeString(sdk);
        dest.writeInt(net);
        dest.writeString(abtest);
        dest.writeString(ffVersion);
    }

    public static final Creator<PublicHeader> CREATOR = new Creator<PublicHeader>() {
        @Override
        public PublicHeader createFromParcel(Parcel in) {
            // Reads go through the constructor, so null strings come back as empty.
            return new PublicHeader(in.readString(), in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public PublicHeader[] newArray(int size) {
            return new PublicHeader[size];
        }
    };

    @Override
    public String toString() {
        return "PublicHeader{mid=" + mid + ", version=" + version + ", net=" + net + '}';
    }
}
