/*
 * Callback interface for timing one API call. BiliCall calls factory.getTracker() on each run,
 * then calls setCall, beginConnect and endConnect, then beginParse, endParse and finish, in that
 * order. The overloads let a caller report as much connection detail as it has.
 */
package com.bilibili.okretro.tracker;

import okhttp3.Call;
import okhttp3.Route;

/**
 * Receives the stages of one API call: connect, read body, parse, finish.
 */
public interface ApiTracker {
    void beginConnect(String ip, String url);

    void beginConnect(String ip, String url, long ts);

    void beginConnect(String proxy, String addr, Route route, long ts);

    void beginParse();

    void beginReadBody();

    void endConnect(long ts, int statusCode, String ip, String url, String protocol, Throwable error);

    void endConnect(long ts, int statusCode, String ip, Throwable error);

    void endConnect(long ts, int statusCode, Throwable error);

    void endParse(int code, String message, Throwable error);

    void endReadBody(byte[] bytes, Throwable error);

    void finish();

    void setCall(Call call);

    void updateUrl(String url);

    interface Factory {
        ApiTracker getTracker();
    }
}
