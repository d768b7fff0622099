/*
 * Holds per-request cache rules as a bit set in config plus a time value, with static helpers that
 * each test flags against a possibly null instance; a null config always answers false. The flags
 * are named for ETag and validity time, and for falling back to cache after connect, HTTP, parse
 * or API errors.
 */
package com.bilibili.okretro.call;

import androidx.annotation.Nullable;

public class CacheConfig {

    public static final int ETag = 1; // ETag

    public static final int Time = 1 << 1; // 有效时间

    public static final int ConnectError    = 1 << 2; //Connect 错误

    public static final int HttpError       = 1 << 3; //http 错误

    public static final int ParseError      = 1 << 4; //解析错误

    public static final int APIError        = 1 << 5; //API 错误

    /**
     * Union of all six flags.
     */
    private static final int MASK = ETag | Time | APIError | ConnectError | HttpError | ParseError;


    /**
     * Flags are OR-ed together, e.g. ETag | ConnectError = 1 | 4 = 5.
     */
    public int config = 0;
    /**
     * Only the Time checks read this, and only a value above zero counts.
     */
    public long time = 0;

    public static boolean isCacheEnable(@Nullable CacheConfig config, boolean enableEtag){
        if (config == null){
            return false;
        }
        // ETag counts here only when the caller passes enableEtag as true.
        if ((config.config & ETag) != 0 && enableEtag){
            return true;
        }
        if ((config.config & Time) != 0 && config.time > 0){
            return true;
        }
        // Any set flag makes this true, e.g. config = ParseError (16) passes even with time 0 and
        // enableEtag false.
        if ((config.config & MASK) != 0){
            return true;
        }
        return false;
    }

    public static boolean isETagCacheEnable(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        if ((config.config & ETag) != 0){
            return true;
        }
        return false;
    }

    public static boolean isTimeCacheEnable(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        // The Time flag alone is not enough, e.g. config = Time (2) with time 0 returns false.
        if (config.time <= 0){
            return false;
        }
        if ((config.config & Time) != 0){
            return true;
        }
        return false;
    }

    public static boolean useCacheIfAPIError(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        if ((config.config & APIError) != 0){
            return true;
        }
        return false;
    }

    public static boolean useCacheIfConnectError(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        if ((config.config & ConnectError) != 0){
            return true;
        }
        return false;
    }

    public static boolean useCacheIfHttpError(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        if ((config.config & HttpError) != 0){
            return true;
        }
        return false;
    }

    public static boolean useCacheIfParseError(@Nullable CacheConfig config){
        if (config == null){
            return false;
        }
        if ((config.config & ParseError) != 0){
            return true;
        }
        return false;
    }
}
