/*
 * Supplies API trackers to the HTTP client's tracking hooks. Each tracker it returns is a fresh
 * anonymous object whose connect, body read, parse, URL and finish callbacks all do nothing. One
 * shared factory instance is exposed, and the private constructor keeps any other instance from
 * being made.
 */
package com.bilibili.pangu.base.net;

import com.bilibili.okretro.tracker.ApiTracker;

import okhttp3.Route;
import okhttp3.Call;

public final class LogApiTrackerFactory implements ApiTracker.Factory {
    public static final LogApiTrackerFactory INSTANCE = new LogApiTrackerFactory();

    private LogApiTrackerFactory() {
    }

    @Override
    public ApiTracker getTracker() {
        // A new tracker is built on every getTracker call, so trackers share no state between
        // requests.
        return new ApiTracker() {
            @Override
            public void beginConnect(String ip, String url) {
            }

            @Override
            public void beginConnect(String ip, String url, long ts) {
            }

            @Override
            public void beginConnect(String proxy, String addr, Route route, long ts) {
            }

            @Override
            public void beginParse() {
            }

            @Override
            public void beginReadBody() {
            }

            @Override
            public void endConnect(long ts, int statusCode, String ip, String url, String protocol, Throwable error) {
            }

            @Override
            public void endConnect(long ts, int statusCode, String ip, Throwable error) {
            }

            @Override
            public void endConnect(long ts, int statusCode, Throwable error) {
            }

            @Override
            public void endParse(int code, String message, Throwable error) {
            }

            @Override
            public void endReadBody(byte[] bytes, Throwable error) {
            }

            @Override
            public void finish() {
            }

            @Override
            public void setCall(Call call) {
            }

            @Override
            public void updateUrl(String url) {
            }
        };
    }
}
