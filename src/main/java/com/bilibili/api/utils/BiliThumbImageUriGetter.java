/*
 * Produces sized thumbnail URLs for any host except "static.hdslb.com" and hosts containing
 * "im9.com", using one of three path styles chosen by the path segments. Paths starting with
 * "group1" or "bfs" get a "_WxH.ext" suffix on the file name. Paths starting with "video",
 * "promote" or "u_user" get a "W_H" segment in front, and paths whose second segment is one of
 * those have their first segment replaced by "W_H". Every other URL, or one already in the wanted
 * form, is returned unchanged. A rebuilt URL keeps scheme, authority and encoded query.
 */
package com.bilibili.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bilibili.droid.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BiliThumbImageUriGetter implements ThumbImageUriGetter {

    BiliThumbImageUriGetter() {
    }

    @VisibleForTesting
    static String buildThumbFileName(String filename, int width, int height, String extension) {
        final String suffix = buildThumbSuffix(width, height, extension);
        if (StringUtil.endsWith(filename, suffix)) {
            return null;
        }

        final int lastSlash = filename.lastIndexOf('_');

        if (lastSlash > 0
                && filename.indexOf(extension) + extension.length() == lastSlash) {
            // strip the previous thumb suffix
            filename = filename.substring(0, lastSlash);
        }
        return filename + suffix;
    }

    @NonNull
    private static String buildThumbSuffix(int width, int height, String extension) {
        return "_" + Integer.toString(width) + "x" + Integer.toString(height) + extension;
    }

    @Override
    public String get(@NonNull Params params) {
        if (TextUtils.isEmpty(params.url)) {
            return params.url;
        }

        Uri uri = Uri.parse(params.url);
        final String host = uri.getHost();
        if (host != null && (!"static.hdslb.com".equals(host)) && !host.contains("im9.com")) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() <= 1) {
                return params.url;
            }
            List<String> segmentOutput = new ArrayList<>(pathSegments);
            String firstSegment = segmentOutput.get(0);
            if (TextUtils.equals(firstSegment, "group1") ||
                    TextUtils.equals(firstSegment, "bfs")) {
                String lastSegment = pathSegments.get(segmentOutput.size() - 1);
                int indexOfExtension = StringUtil.indexOfExtension(lastSegment);
                if (indexOfExtension <= 0) {
                    return params.url;
                }
                final int atIndex = lastSegment.indexOf('@');
                // A '@' after the dot means the name already carries BFS parameters, so the URL is
                // left untouched.
                if (atIndex > 0 && lastSegment.indexOf('.') < atIndex) {
                    return params.url;
                }

                final String extension = lastSegment.substring(indexOfExtension).intern();
                String filename = buildThumbFileName(lastSegment, params.width, params.height, extension);
                if (filename == null) {
                    return params.url;
                }
                segmentOutput.set(segmentOutput.size() - 1, filename);
            } else if ("video".equals(firstSegment) || "promote".equals(firstSegment) || "u_user".equals(firstSegment)) {
                // Example: "/video/x.jpg" at 160x100 becomes "/160_100/video/x.jpg".
                segmentOutput.add(0, params.width + "_" + params.height);
            } else if ("video".equals(pathSegments.get(1)) || "promote".equals(pathSegments.get(1)) || "u_user".equals(pathSegments.get(1))) {
                String firstSegmentNeedReplacement = params.width + "_" + params.height;
                // Already sized for this width and height, so nothing changes.
                if (TextUtils.equals(firstSegment, firstSegmentNeedReplacement)) {
                    return params.url;
                }
                segmentOutput.set(0, firstSegmentNeedReplacement);
            } else {
                return params.url;
            }
            StringBuilder output = new StringBuilder();
            output.append(uri.getScheme()).append("://").append(uri.getAuthority());
            for (String s : segmentOutput) {
                // getPathSegments returns decoded segments, so each one is encoded again with
                // Uri.encode while joining.
                output.append('/').append(Uri.encode(s));
            }
            if (!TextUtils.isEmpty(uri.getEncodedQuery())) {
                output.append('?').append(uri.getEncodedQuery());
            }
            return output.toString();
        } else {
            return params.url;
        }
    }
}
