/*
 * Package-wide constants for MediaStore image queries: the external images Uri as a string, a
 * shared mutable string list, and column projections.
 */
package com.bilibili.droid.screenshot;

import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

public final class ScreenshotObserverKt {

    static final String MEDIA_EXTERNAL_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    static final ArrayList<String> SHOTED_IMAGES = new ArrayList<>();
    /**
     * API 29 adds is_pending so a query can tell which images are still being written.
     */
    @RequiresApi(29)
    static final String[] MEDIA_PROJECTION_ANDROID_Q = new String[]{"_id", "_display_name", "_data", "is_pending"};
    static final String[] MEDIA_PROJECTION = new String[]{"_id", "_display_name", "_data"};
}
