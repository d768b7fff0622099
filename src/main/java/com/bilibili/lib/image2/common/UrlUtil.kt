/*
 * Rewrites and classifies image URLs: it adds or replaces size suffixes on file names, cuts '@'
 * parameters from paths, reads a style name from the last segment and decides whether a URL counts
 * as a bfs image URL. parseLegacyUrl writes the requested width and height into the path, while
 * the purifyUrl functions strip a size suffix before a URL is checked.
 */
@file:JvmName("UrlUtil")

package com.bilibili.lib.image2.common

import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.bilibili.lib.image2.BiliImageInitializationConfig
import com.facebook.common.util.UriUtil

/**
 * Appends `_{width}x{height}{extension}` to the file name, or returns null if it already ends with it.
 */
@VisibleForTesting
fun buildThumbFileName(
    originFileName: String,
    width: Int,
    height: Int,
    extension: String
): String? {
    val suffix = buildThumbSuffix(
        width,
        height,
        extension
    )
    if (StringUtil.endsWith(
            originFileName,
            suffix
        )
    ) {
        return null
    }
    // A trailing part after the extension is taken as an earlier size suffix and replaced:
    // "a.jpg_50x50.jpg" with 100x200 and ".jpg" gives "a.jpg_100x200.jpg", and plain "a.jpg" gives
    // the same.
    val basePosition = originFileName.lastIndexOf('_')
    val base =
        if (basePosition > 0 &&
            originFileName.indexOf(extension) + extension.length ==
            basePosition
        ) {
            originFileName.substring(
                0,
                basePosition
            )
        } else {
            originFileName
        }
    return base + suffix
}

private fun buildThumbSuffix(width: Int, height: Int, ext: String): String =
    "_${width}x$height$ext"

fun getEncodedRealPath(uri: Uri): String {
    val path = uri.encodedPath.replace("%40", "@")
    // TODO: The real path may contain many @, is the last one the real one?
    val atPosition = path.indexOf('@')
    return if (atPosition > path.indexOf('.') && atPosition < path.length) {
        path.substring(0, atPosition)
    } else {
        path
    }
}

fun getImageStyle(url: Uri): String? {
    // A last segment "_!abc.webp" yields "abc"; a non-network or non-bfs URL, or a segment without
    // the "_!" prefix, yields null.
    return url.takeIf { UriUtil.isNetworkUri(it) && isBfsImageUrl(it) }
        ?.lastPathSegment
        ?.takeIf { it.startsWith("_!") }
        ?.takeLastWhile { it != '!' }
        ?.takeWhile { it != '.' }
}

fun isBfsImageUrl(url: Uri): Boolean =
    BiliImageInitializationConfig.imageConfig.dynamicSwithcher.isBfsUrl((url))

fun isBfsImageUrlByLegacyRule(url: Uri): Boolean {
    val purified = purifyUrl(url) ?: return false
    val host = purified.host?.takeUnless { it.isBlank() }
        ?: return false

    // Only hosts containing ".hdslb.com" with a non-empty path qualify, and their first segment
    // must be "bfs".
    val p = if (host.contains(".hdslb.com")) {
        purified.pathSegments.takeUnless { it.isEmpty() }
    } else {
        null
    }

    p ?: return false
    return "bfs" == p[0]
}

fun parseLegacyUrl(uri: Uri, width: Int, height: Int): Uri {
    // URLs rejected by the extension check, excluded hosts, hosts not containing ".hdslb.com" and
    // paths with fewer than two segments all come back unchanged.
    if (StringUtil.indexOfExtension(uri.toString()) <= 0) {
        return uri
    }
    val host = uri.host ?: return uri
    if ("static.hdslb.com" == host || host.startsWith("im9.com")) {
        return uri
    }
    if (host.contains(".hdslb.com")) {
        val segments = uri.pathSegments
        if (segments.size <= 1) {
            return uri
        }
        val urlNewSegments = ArrayList(segments)
        // Holds the first path segment, which selects the rewrite branch below.
        val lastToSecondPathSegment = urlNewSegments[0]
        if (TextUtils.equals(lastToSecondPathSegment, "group1") ||
            TextUtils.equals(
                lastToSecondPathSegment,
                "bfs"
            )
        ) {
            val originFileName =
                segments[urlNewSegments.size - 1]
            val extensionIndex =
                StringUtil.indexOfExtension(originFileName)
            if (extensionIndex <= 0) {
                return uri
            }
            val at = originFileName.indexOf('@')
            // A file name that already carries '@' parameters after a '.' is left as it is.
            if (at > 0 && originFileName.indexOf('.') < at) {
                return uri
            }
            val newFileName = buildThumbFileName(
                originFileName,
                width,
                height,
                originFileName.substring(extensionIndex).intern()
            )
                ?: return uri
            urlNewSegments[urlNewSegments.size - 1] = newFileName
        } else if ("video" == lastToSecondPathSegment || "promote" == lastToSecondPathSegment ||
            "u_user" == lastToSecondPathSegment
        ) {
            // "/video/a.jpg" at 160x100 becomes "/160_100/video/a.jpg".
            urlNewSegments.add(
                0,
                "${width}_$height"
            )
        } else if ("video" == segments[1] ||
            "promote" == segments[1] ||
            "u_user" == segments[1]
        ) {
            val newSegmentPath = "${width}_$height"
            if (TextUtils.equals(lastToSecondPathSegment, newSegmentPath)) {
                return uri
            }
            // Swaps an existing size segment: "/80_50/video/a.jpg" at 160x100 becomes
            // "/160_100/video/a.jpg".
            urlNewSegments[0] = newSegmentPath
        } else {
            return uri
        }

        // Rebuilt from the scheme, the authority, the re-encoded segments and the encoded query; a
        // fragment is not carried over.
        val url = StringBuilder()
        url.append(uri.scheme)
            .append("://")
            .append(uri.authority)
        for (segment in urlNewSegments) {
            url.append('/')
            url.append(Uri.encode(segment))
        }
        if (!TextUtils.isEmpty(uri.encodedQuery)) {
            url.append('?')
            url.append(uri.encodedQuery)
        }
        return Uri.parse(url.toString())
    }

    return uri
}

fun purifyUrl(uri: Uri): Uri? {
    val srcUrl = uri.toString()
    // Returns null when the extension check fails, or when the purified URL has a blank host or no
    // path segments.
    if (StringUtil.indexOfExtension(srcUrl) <= 0) {
        return null
    }
    val dstUrl = purifyUrl(srcUrl)
    val dstUri = Uri.parse(dstUrl)
    if (StringUtil.isBlank(dstUri.host)) {
        return null
    }
    return if (dstUri.pathSegments.isEmpty()) null else dstUri
}

/**
 *  Purify bfs image url only
 */
fun purifyUrlIfBfs(uri: Uri): Uri = uri.takeIf { isBfsImageUrl(it) }
    ?.let { it.buildUpon().encodedPath(getEncodedRealPath(it)).build() }
    ?: uri

private fun purifyUrl(url: String): String {
    // Strips a trailing "_WxH.ext" only if the text before the '_' still contains the extension:
    // ".../a.jpg_100x100.jpg" gives ".../a.jpg", while ".../a_b.png" is kept when no 'x' follows
    // the '_'.
    val i = url.lastIndexOf('_')
    val j = url.lastIndexOf('x')
    if (i != -1 && j > i) {
        val dstUrl = url.substring(0, i)
        val extension = url.substring(url.lastIndexOf('.'))
        if (dstUrl.contains(extension)) {
            return dstUrl
        }
    }
    return url
}
