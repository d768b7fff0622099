/*
 * Holds the string keys and error codes used in image request info maps, plus helpers that derive
 * an extension, a style and an origin code from a Fresco ImageRequest. getImageExt scans the last
 * path segment backwards, and getImageStyle hands the source URI to UrlUtil. parseOrigin turns a
 * request level and whether a result exists into a short numeric origin string.
 */
package com.bilibili.lib.image2.fresco.drawee.backends.pipeline.info;

import android.net.Uri;

import com.bilibili.lib.image2.common.UrlUtil;
import com.facebook.imagepipeline.request.ImageRequest;


/**
 * 图片请求信息的键、错误码及相关工具方法
 */

public final class UtilsKt {
    public static final String INFO_ORIGIN = "origin";
    public static final String INFO_IS_ANIMATED = "is_animated";
    public static final String INFO_SIZE = "size";
    public static final String INFO_IMAGE_EXT = "image_ext";
    public static final String INFO_WIDTH = "width";
    public static final String INFO_HEIGHT = "height";
    public static final String INFO_MEMORY_TIME = "memory_time";
    public static final String INFO_MEMORY_PREPARE_TIME = "memory_prepare_time";
    public static final String INFO_MEMORY_ENCODE_TIME = "memory_encode_time";
    public static final String INFO_MEMORY_TAG = "memory_tag";
    public static final String INFO_DISK_TIME = "disk_time";
    public static final String INFO_IN_BUCKET = "in_bucket";
    public static final String INFO_NET_TIME = "net_time";
    public static final String INFO_DEC_TIME = "dec_time";
    public static final String INFO_REQ_TIME = "req_time";
    public static final String INFO_ERROR_CODE = "error_code";
    public static final String INFO_ERROR_MSG = "error_msg";
    public static final String INFO_ERROR_MSG_EXTRA = "error_msg_extra";
    public static final String INFO_FAIL_ULTIMATE_NAME = "fail_ultimate_name";
    public static final String INFO_EXT = "ext";
    public static final String INFO_BUNDLED = "bundled";//是否为资源包内置图片
    public static final String INFO_LOWEST_REQUEST_LEVEL = "lowest_cache_level";//该图片本次请求所到达的最低缓存层级
    /**
     * Error codes are kept as the strings "1" to "6", not as ints.
     */
    public static final String ERROR_MEMORY_CODE = "1";
    public static final String ERROR_ENCODE_CODE = "2";
    public static final String ERROR_DECODE_CODE = "3";
    public static final String ERROR_NETWORK_CODE = "4";
    public static final String ERROR_DISK_READ_CODE = "5";
    public static final String ERROR_CREATE_DRAWABLE = "6";

    /**
     * This "-2" differs from the "-1" parseOrigin gives for an unlisted level and from its "0" for
     * no result.
     */
    public static final String DEFAULT_ORIGIN = "-2";
    public static final String INFO_REQ_URL = "req_url";

    public static final String INFO_STYLE = "style";

    /**
     * 获取当前 image request 中的图片后缀
     * 最后一个路径段中没有 '.' 时返回整个路径段
     */
    public static final String getImageExt(ImageRequest request) {
        Uri uri = request.getSourceUri();
        if (uri != null) {
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment != null) {
                // Scanning from the last character down to index 0 means the last '.' wins:
                // "a.b.webp" gives "webp", "file." gives an empty string, and "noext" is returned
                // whole.
                int i = lastPathSegment.length() - 1;
                while (-1 < i) {
                    if (lastPathSegment.charAt(i) == '.') {
                        return lastPathSegment.substring(i + 1);
                    }

                    --i;
                }

                return lastPathSegment;
            }
        }

        // Reached when the request has no source URI or the URI has no path segment.
        return null;
    }

    /**
     * 将图片链接中的style部分解析出来
     * 没有解析出style返回null
     */
    public static final String getImageStyle(ImageRequest request) {
        Uri uri = request.getSourceUri();
        // A missing source URI yields null without calling UrlUtil.
        return uri != null ? UrlUtil.getImageStyle(uri) : null;
    }

    public static final String parseOrigin(int requestLevel, boolean hasResult) {
        String origin;
        // Without a result the level is ignored, so parseOrigin(3, false) gives "0" while
        // parseOrigin(3, true) gives "2".
        if (!hasResult) {
            origin = "0";
        } else {
            switch(requestLevel) {
                case 2:
                    origin = "1";
                    break;
                case 3:
                    origin = "2";
                    break;
                // Levels 4 and 5 share "3"; levels below 2 and above 6 fall to "-1".
                case 4:
                case 5:
                    origin = "3";
                    break;
                case 6:
                    origin = "4";
                    break;
                default:
                    origin = "-1";
            }
        }

        return origin;
    }

}
