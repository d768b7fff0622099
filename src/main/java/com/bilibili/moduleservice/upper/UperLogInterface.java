/*
 * Returns a track id string built from a Context and a type string.
 */
package com.bilibili.moduleservice.upper;

import android.content.Context;

public interface UperLogInterface {
    String generateTrackId(Context context, String type);
}
