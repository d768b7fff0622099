/*
 * Keeps cookies only in a process-local map. saveFromResponse stores each cookie under a CookieKey
 * built from its name, domain, path, secure and hostOnly flags, so a later cookie with the same
 * identity replaces the earlier one. loadForRequest returns the stored cookies that match a URL.
 * All methods lock the jar, so saving, loading and clearAll never interleave.
 */
package com.bilibili.lib.okhttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class InMemoryCookieJar implements CookieJar {
    private HashMap<CookieKey, Cookie> cookies;

    public InMemoryCookieJar() {
        cookies = new HashMap<>();
    }

    public synchronized void clearAll() {
        cookies.clear();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> results = new ArrayList<>();
        // The explicit iterator lets expired cookies be removed mid-scan; removing through the map
        // instead would throw ConcurrentModificationException. Expiry is checked only here, so a
        // stale cookie stays stored until the next load.
        for (Iterator<Map.Entry<CookieKey, Cookie>> i = cookies.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<CookieKey, Cookie> entry = i.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                i.remove();
            } else if (cookie.matches(url)) {
                results.add(cookie);
            }
        }
        return results;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            CookieKey key = new CookieKey(cookie);
            this.cookies.put(key, cookie);
        }
    }

    private static class CookieKey {
        private Cookie cookie;

        CookieKey(Cookie cookie) {
            this.cookie = cookie;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CookieKey)) {
                return false;
            }

            CookieKey another = (CookieKey) o;
            return another.cookie.name().equals(cookie.name())
                    && another.cookie.domain().equals(cookie.domain())
                    && another.cookie.path().equals(cookie.path())
                    && another.cookie.secure() == cookie.secure()
                    && another.cookie.hostOnly() == cookie.hostOnly();
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + cookie.name().hashCode();
            result = 31 * result + cookie.domain().hashCode();
            result = 31 * result + cookie.path().hashCode();
            // True maps to 0 and false to 1; any fixed mapping works as long as equal keys, which
            // compare the same flags, hash alike.
            result = 31 * result + (cookie.secure() ? 0 : 1);
            result = 31 * result + (cookie.hostOnly() ? 0 : 1);
            return result;
        }
    }
}
