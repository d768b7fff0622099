/*
 * Single hook that takes a Context and a URL string and returns a boolean.
 */
package com.bilibili.moduleservice.comic;

import android.content.Context;

public interface ComicMallService {
    boolean handleComicMallUrl(Context context, String url);
}
