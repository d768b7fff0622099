package com.bilibili.app.comm.bhwebview.api;

import android.graphics.Bitmap;

/**
 * One history entry: its favicon, title, current URL and original URL.
 */
public interface IBiliWebHistoryItem {
    Bitmap getItemFavicon();

    String getItemOriginalUrl();

    String getItemTitle();

    String getItemUrl();
}
