/*
 * Rewrites image URLs into resize URLs that carry size, crop, quality and format after an '@'.
 * This applies when the host ends in ".hdslb.com" and the first path segment is "bfs"; other paths
 * on those hosts go to the parent getter. get first strips an older "_WxH.ext" thumb suffix, then
 * builds the '@' part. For a GIF without both sides positive, it only asks for WebP. GIF-to-WebP
 * conversion is read from remote config on each call, unless the static debug flag forces it on.
 */
package com.bilibili.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bilibili.droid.StringUtil;
import com.bilibili.lib.blconfig.ConfigManager;

import java.util.List;

public class BfsThumbImageUriGetter extends BiliThumbImageUriGetter {

    private static BfsThumbImageUriGetter INSTANCEV2 = new BfsThumbImageUriGetter();
    private static boolean isDebug = false;

    private BfsThumbImageUriGetter() {
    }

    @NonNull
    private String buildBfsUrl(Uri uri, int width, int height, boolean crop, @Nullable String imageFormat, int quality) {
        String pathBase = getBaseEncodedPath(uri);

        StringBuilder paramsBuilder = new StringBuilder(pathBase);
        paramsBuilder.append('@');

        if (width > 0 && height > 0) {
            paramsBuilder.append(width).append("w");
            paramsBuilder.append('_').append(height).append("h");

            paramsBuilder.append(crop ? "_1e_1c" : "");
        }

        if (quality > 0) {
            paramsBuilder.append('_').append(quality).append("q");
        }

        // A GIF target is swapped for ".webp" unless config disables it. Any other non-empty
        // format is appended as given, so it has to carry its own leading dot.
        if (".gif".equals(imageFormat) && (isDebug || shouldConvertGifToWebp())) {
            paramsBuilder.append(".webp");
        } else if (!TextUtils.isEmpty(imageFormat)) {
            paramsBuilder.append(imageFormat);
        }

        return uri.buildUpon().encodedPath(paramsBuilder.toString()).build().toString();
    }

    private boolean shouldConvertGifToWebp() {
        // Only the value "1" turns conversion off; a missing key reads as null and leaves it on.
        return !"1".equals(ConfigManager.config().get("bfs.disable_gif_to_webp", null));
    }

    private String getBaseEncodedPath(Uri uri) {
        String path = uri.getEncodedPath().replaceAll("%40", "@");
        final int atIndex = path.indexOf('@');
        if (atIndex > path.indexOf('.') && atIndex < path.length()) {
            return path.substring(0, atIndex);
        }
        return path;
    }

    private String stripThumbSuffix(@NonNull String url) {
        // Removes a trailing "_WxH.ext" only when the text before it ends with the same extension.
        // "b.jpg_100x100.jpg" becomes "b.jpg", while "my_photo.jpg" stays as is because no 'x'
        // follows its last '_'.
        int index = url.lastIndexOf('_');
        int xIndex = url.lastIndexOf('x');
        if (index != -1 && xIndex > index) {
            String temp = url.substring(0, index);
            if (temp.endsWith(url.substring(url.lastIndexOf('.')))) {
                return temp;
            }
        }
        return url;
    }

    public static BfsThumbImageUriGetter getInstance() {
        return INSTANCEV2;
    }

    @VisibleForTesting
    protected static void setDebug(boolean debug) {
        BfsThumbImageUriGetter.isDebug = debug;
    }

    @Override
    public String get(@NonNull Params params) {
        if (TextUtils.isEmpty(params.url)) return "";
        if (StringUtil.indexOfExtension(params.url) <= 0) {
            return params.url;
        }

        Uri uri = Uri.parse(stripThumbSuffix(params.url));

        final String host = uri.getHost();
        if (TextUtils.isEmpty(host) || !host.endsWith(".hdslb.com")) {
            return params.url;
        }

        final List<String> pathSegments = uri.getPathSegments();

        if (pathSegments.isEmpty()) {
            return params.url;
        }

        if (params.url.endsWith(Params.GIF) && (params.width <= 0 || params.height <= 0)) {
            if ("bfs".equals(pathSegments.get(0)) && (isDebug || shouldConvertGifToWebp())) {
                final String newPath = getBaseEncodedPath(uri) + "@.webp";
                return uri.buildUpon().encodedPath(newPath).build().toString();
            } else {
                return params.url;
            }
        }

        if ("bfs".equals(pathSegments.get(0))) {
            return buildBfsUrl(uri, params.width, params.height, params.crop, params.imageFormat, params.quality);
        } else {
            return super.get(params);
        }
    }
}
