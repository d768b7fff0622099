package com.bilibili.okretro.tracker;

import org.jetbrains.annotations.NotNull;

import okhttp3.Request;

/**
 * Static report helpers that take the tracker as their first argument. api is the name sent to the
 * backend, url is the original address including host, and duration is the request time in
 * milliseconds.
 */
public final class ApiTrackerKt {
    /**
     * @param api      接口的给后端的名字
     * @param url      接口的原始名字，包括host
     * @param duration 请求耗时
     */
    @Deprecated
    public static void reportRequestTime(ApiTracker tracker, String api, String url, long duration) {
    }

    /**
     * @param api      接口的给后端的名字
     * @param url      接口的原始名字，包括host
     */
    @Deprecated
    public static void reportRequest(ApiTracker tracker, String api, String url) {
    }

    /**
     * @param api      接口的给后端的名字
     * @param url      接口的原始名字，包括host
     * @param request  请求
     * @param duration 耗时 ms
     */
    public static void reportRequestDetails(ApiTracker tracker,@NotNull String api,
                                              @NotNull String url,@NotNull Request request,
                                              long duration) {

    }

    /**
     * @param duration 请求耗时
     * @param code     最外围的code
     * @param api      接口的给后端的名字
     * @param url      接口的原始名字，包括host
     * @param json     外围返回的json
     * @param throwable  本异常
     */
    public static void reportFailure(ApiTracker tracker, long duration, int code,
                                            String api, String url, @NotNull String json,
                                     Throwable throwable) {
    }

    /**
     * @param duration 请求耗时
     * @param code     最外围的code
     * @param api      接口的给后端的名字
     * @param throwable  本异常
     */
    @Deprecated
    public static void reportFailureLegacy(ApiTracker tracker, long duration, int code,
                                             String api,  Throwable throwable) {
    }

    /**
     * @param duration 请求耗时
     * @param code
     * @param throwable  本异常
     */
    public static void reportError(ApiTracker tracker, long duration, int code,
                                             Throwable throwable) {
    }

}
