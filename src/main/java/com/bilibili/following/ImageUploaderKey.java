/*
 * Upload targets with fixed strings; UpStations maps to "stations", not its own name.
 */
package com.bilibili.following;

public enum ImageUploaderKey {
    Following("following"),
    UpStations("stations");

    private final String value;

    ImageUploaderKey(final String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
