/*
 * Compares two URL strings by scheme, authority and path only, ignoring letter case and parts such
 * as the query or fragment; the file also holds the tab service name constant.
 */
package com.bilibili.homepage;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class HomeTabServiceKt {
    public static final boolean isUrlEqualsTo(String url, String otherUrl) {
        if (StringsKt.isBlank(url)) {
            return false;
        }
        // A null or blank other URL is rejected just like a blank first URL, so two blank strings
        // never count as equal.
        boolean otherBlank = true;
        if (otherUrl != null && !StringsKt.isBlank(otherUrl)) {
            otherBlank = false;
        }
        if (otherBlank) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri otherUri = Uri.parse(otherUrl);
        // scheme, authority and path must all be present and match ignoring case
        String scheme = uri.getScheme();
        if (scheme == null || !StringsKt.equals(scheme, otherUri.getScheme(), true)) {
            return false;
        }
        String authority = uri.getAuthority();
        // For example, two URLs that differ only in the letter case of the host and in their query
        // strings pass all three checks and compare equal, while a URL whose authority parses to
        // null returns false here.
        if (authority == null || !StringsKt.equals(authority, otherUri.getAuthority(), true)) {
            return false;
        }
        String path = uri.getPath();
        return path != null && StringsKt.equals(path, otherUri.getPath(), true);
    }

    public static final String HOME_TAB_SERVICE = "HOME_TAB_SERVICE";
}
