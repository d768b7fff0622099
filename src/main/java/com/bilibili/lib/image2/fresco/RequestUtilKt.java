/*
 * Rewrites image URLs whose path ends in .avif to request the .webp path instead, and tags the
 * request with a no_avif query flag.
 */
package com.bilibili.lib.image2.fresco;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class RequestUtilKt {
    public static final String SUFFIX_AVIF = ".avif";

    public static final Uri forbiddenAvif(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // Matching is case-sensitive, so a path ending in .AVIF, or a null path, returns the input
        // unchanged.
        if (encodedPath == null || !StringsKt.endsWith(encodedPath, SUFFIX_AVIF, false)) {
            return uri;
        }
        // Requests the webp variant instead of the avif one
        Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).encodedPath(StringsKt.removeSuffix(encodedPath, SUFFIX_AVIF) + ".webp").encodedQuery(uri.getEncodedQuery()).appendQueryParameter("no_avif", "1");
        // Example: path /a/b.avif with query w=10 becomes path /a/b.webp with query
        // w=10&no_avif=1.
        return builder.build();
    }

    public static final String forbiddenAvif(String url) {
        return forbiddenAvif(Uri.parse(url)).toString();
    }
}
