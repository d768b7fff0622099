package com.bilibili.okretro.restrict;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide table of temporarily restricted API methods, keyed by method name. Each entry holds
 * the code that caused it and an expiry time in milliseconds.
 */
public class ApiRestrict {
    static class RestricInfo {
        public long endTime;

        public int code;
    }

    /**
     * Upper bound, in seconds, on the ttl accepted for code -500.
     */
    private static final int MAX_TTL_API_ERROR = 30;

    /**
     * Seconds a method stays restricted after an HTTP status of 500 or more.
     */
    private static final int DEFAULT_TTL_HTTP_ERROR = 3;

    @VisibleForTesting
    static final int AUTO_CLEAN_THREOLD = 100;

    private final HashMap<String, RestricInfo> restrictInfos;

    private static volatile ApiRestrict instance;

    private int autoCleanCounter;

    public static ApiRestrict getInstance() {
        if (instance == null) {
            synchronized (ApiRestrict.class) {
                if (instance == null)
                    instance = new ApiRestrict();
            }
        }
        return instance;
    }

    private ApiRestrict() {
        restrictInfos = new HashMap<>(12);
    }

    /**
     * Check the ttl time with result code.
     * @param code result code
     * @param ttl time to limit
     */
    public void apiCodeRestrict(int code, int ttl, String method) {
        if (ttl <= 0) {
            return;
        }
        // Only -500 is recorded; other codes are ignored even with a positive ttl. For example, a
        // ttl of 120 is cut to 30 seconds.
        switch (code) {
            case -500:
                if (ttl > MAX_TTL_API_ERROR) {
                    ttl = MAX_TTL_API_ERROR;
                }
                put(method, code, ttl);
                break;
            default:
                break;
        }
    }

    /**
     * seperate and unified auto clean check to call at method {@link #getRestrictCode(String)},
     * this can make sure each entry remove only when it really has expired,
     * it won't be remove by a next method call with different method name.
     */
    @VisibleForTesting
    void autoCleanCheck() {
        // Has no lock of its own; getRestrictInfo calls it while holding the instance lock. The
        // counter is reset only after a sweep over a non-empty map.
        autoCleanCounter++;
        if (autoCleanCounter >= AUTO_CLEAN_THREOLD) {
            if (!restrictInfos.isEmpty()) {
                long now = System.currentTimeMillis();
                Iterator<Map.Entry<String, RestricInfo>> iterator = restrictInfos.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, RestricInfo> entry = iterator.next();
                    RestricInfo info = entry.getValue();
                    // An entry expires strictly after endTime; at exactly endTime it is still
                    // active.
                    if (now > info.endTime) {
                        iterator.remove();
                    }
                }
                autoCleanCounter = 0;
            }
        }
    }

    /**
     * find the method restrict info count.
     * @return Counts of method marked as Restrict
     */
    @VisibleForTesting
    int count() {
        return restrictInfos.size();
    }

    /**
     * Get result code by method name.
     * @param method API method name
     * @return current method restrict code is not available
     */
    public synchronized int getRestrictCode(String method) {
        RestricInfo data = getRestrictInfo(method);
        // 0 means the method has no active restriction.
        return data == null ? 0 : data.code;
    }

    @VisibleForTesting
    synchronized RestricInfo getRestrictInfo(String method) {
        autoCleanCheck();
        RestricInfo info = restrictInfos.get(method);
        if (info == null) {
            return null;
        }
        long currTime = System.currentTimeMillis();
        // Expired entries are removed here on lookup as well as by the periodic sweep.
        if (currTime > info.endTime) {
            restrictInfos.remove(method);
            return null;
        } else {
            return info;
        }
    }

    /**
     * Limit the API when server unavailable by HTTP error code
     * @param code http reponse code
     * @param method API method name
     */
    public void httpCodeRestrict(int code, String method) {
        // server unavailable
        if (code < 500) {
            return;
        }
        put(method, code, DEFAULT_TTL_HTTP_ERROR);
    }

    @VisibleForTesting
    synchronized void put(String method, int code, int ttlSec) {
        RestricInfo info = new RestricInfo();
        info.code = code;
        // ttlSec is in seconds. For example, 3 gives now + 3000 ms; with ttl capped at 30 by the
        // callers above, the product stays within int.
        info.endTime = System.currentTimeMillis() + ttlSec * 1000;
        // A new entry replaces any existing one for the same method, even one that ends later.
        restrictInfos.put(method, info);
    }

    @VisibleForTesting
    void resetCounter() {
        autoCleanCounter = 0;
    }
}
