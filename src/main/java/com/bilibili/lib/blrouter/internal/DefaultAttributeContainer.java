/*
 * Read-only attributes backed by a string map, parcelable as a count followed by key and value
 * pairs. The Creator owns one shared empty instance, which attributesOf and createFromParcel
 * return for zero attributes. getAsMutable hands the same map to a
 * DefaultMutableAttributeContainer for editing.
 */
package com.bilibili.lib.blrouter.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer;
import com.bilibili.lib.blrouter.internal.incubating.InternalMutableAttributeContainer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Read-only attributes over a map; CREATOR.getEMPTY() is the shared empty one.
 */
public final class DefaultAttributeContainer extends AbstractAttributeContainer implements InternalAttributeContainer {

    public static final Creator CREATOR = new Creator();

    private final Map<String, String> attributesMap;

    public DefaultAttributeContainer(Map<String, String> attributesMap) {
        // Stores the map as given, so later changes to it by its owner show through.
        this.attributesMap = attributesMap;
    }

    @Override
    public Map<String, String> getAttributesMap() {
        return attributesMap;
    }

    @Override
    public InternalMutableAttributeContainer getAsMutable() {
        return new DefaultMutableAttributeContainer(attributesMap, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size first, then each key and value in the map's iteration order, which is
        // how createFromParcel reads them back.
        dest.writeInt(attributesMap.size());
        for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final class Creator implements Parcelable.Creator<DefaultAttributeContainer> {
        /**
         * Shared by every caller and backed by Collections.emptyMap, which rejects writes.
         */
        public final DefaultAttributeContainer EMPTY = new DefaultAttributeContainer(Collections.<String, String>emptyMap());

        public DefaultAttributeContainer getEMPTY() {
            return EMPTY;
        }

        @Override
        public DefaultAttributeContainer createFromParcel(Parcel source) {
            int size = source.readInt();
            // An empty parcel gives the shared EMPTY instead of a new container.
            if (size == 0) {
                return EMPTY;
            }
            // A LinkedHashMap keeps the order in which entries were written; a repeated key would
            // keep its last value.
            Map<String, String> map = new LinkedHashMap<>(size);
            for (int i = 0; i < size; i++) {
                map.put(source.readString(), source.readString());
            }
            return new DefaultAttributeContainer(map);
        }

        @Override
        public DefaultAttributeContainer[] newArray(int size) {
            return new DefaultAttributeContainer[size];
        }
    }
}
