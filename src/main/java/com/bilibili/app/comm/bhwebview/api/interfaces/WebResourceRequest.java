/*
 * Read-only view: getters for method, headers and URL, with no setters declared.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

import android.net.Uri;

import java.util.Map;

/** A resource request made by a page. */
public interface WebResourceRequest {
    String getMethod();

    Map<String, String> getRequestHeaders();

    Uri getUrl();
}
