/*
 * Every getter returns null here, so a subclass that overrides only some of them reports null for
 * the rest.
 */
package com.bilibili.app.comm.bh;

import android.graphics.Bitmap;

/** One entry of a back/forward list; the subclasses read it from the core's list. */
public class BiliWebHistoryItem {
    public Bitmap getFavicon() {
        return null;
    }

    public String getOriginalUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
