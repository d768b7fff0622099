/*
 * Sends requests to one configurable server. The setting is read fresh on every call, so a changed
 * property takes effect at the next request.
 */
package com.bilibili.okretro.utils;

import android.text.TextUtils;

import okhttp3.HttpUrl;

/**
 * The one server setting: Java system property {@code pangu.server.url} (environment variable
 * PANGU_SERVER_URL as fallback). When set, every host named in the code is answered by that
 * server; when unset, the code's own hosts stand.
 */
public final class ServerUrl {
    private ServerUrl() {
    }

    public static String server() {
        String url = System.getProperty("pangu.server.url");
        // An empty property counts as unset and falls back to the environment variable, which may
        // itself be null.
        return TextUtils.isEmpty(url) ? System.getenv("PANGU_SERVER_URL") : url;
    }

    /** The same URL with scheme, host and port of the server, when the setting is set. */
    public static String map(String url) {
        String server = server();
        // A null or unparseable url comes back unchanged, as does any url when no server is set.
        HttpUrl from = TextUtils.isEmpty(server) || url == null ? null : HttpUrl.parse(url);
        if (from == null) {
            return url;
        }
        // HttpUrl.get throws IllegalArgumentException for a setting that is not an http or https
        // URL. Only scheme, host and port are replaced; path, query and fragment are kept.
        HttpUrl to = HttpUrl.get(server);
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
