/*
 * Holds a Parcelable test session id and host table. redirect returns the mapped address for a
 * host, or null when the map has no entry for it. The parcel holds uuid first and then the map,
 * and createFromParcel reads them back in that same order.
 */
package com.bilibili.lib.neuron.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug redirect of the collector: a test session id and a map from host to the address that
 * stands in for it.
 */
public final class RedirectConfig implements Parcelable {
    @Nullable
    public final String uuid;
    private final Map<String, String> hosts;

    public RedirectConfig(@Nullable String uuid, Map<String, String> hosts) {
        this.uuid = uuid;
        // The given map is kept as is, not copied, so later changes to it show through redirect.
        this.hosts = hosts;
    }

    @Nullable
    public String redirect(String host) {
        return hosts.get(host);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeMap(hosts);
    }

    public static final Creator<RedirectConfig> CREATOR = new Creator<RedirectConfig>() {
        @Override
        public RedirectConfig createFromParcel(Parcel in) {
            String uuid = in.readString();
            Map<String, String> hosts = new HashMap<>();
            // Parcel.readMap fills a new HashMap, so an unparceled config does not share its map
            // with the sender.
            in.readMap(hosts, RedirectConfig.class.getClassLoader());
            return new RedirectConfig(uuid, hosts);
        }

        @Override
        public RedirectConfig[] newArray(int size) {
            return new RedirectConfig[size];
        }
    };

    @Override
    public String toString() {
        return "RedirectConfig{uuid=" + uuid + ", hosts=" + hosts + '}';
    }
}
