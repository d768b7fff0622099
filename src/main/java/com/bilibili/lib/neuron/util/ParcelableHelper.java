/*
 * Writes a String map to a Parcel as a count followed by alternating keys and values, and reads
 * that layout back into a map the caller provides.
 */
package com.bilibili.lib.neuron.util;

import android.os.Parcel;

import java.util.Map;

public final class ParcelableHelper {
    private ParcelableHelper() {
    }

    public static void writeMap(Parcel dest, Map<String, String> map) {
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static void readMap(Parcel in, Map<String, String> into) {
        // A count of 0 or less reads nothing; entries already in into stay unless a read key
        // replaces them.
        for (int i = in.readInt(); i > 0; i--) {
            into.put(in.readString(), in.readString());
        }
    }
}
