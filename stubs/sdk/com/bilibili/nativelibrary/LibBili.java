/*
 * Stand-in for the native signing library (libbili's LibBili), which can't be had: it keeps the
 * app key and secret and signs request parameters. Here the key and secret are this stand-in's
 * own, and the signature is md5(sorted, encoded query + secret), appended as "sign".
 */
package com.bilibili.nativelibrary;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class LibBili {
    private static final String APP_KEY = "pangu0standin0ak", APP_SECRET = "pangu0standin0secret";

    private LibBili() {
    }

    public static String getAppKey(String mobiApp) {
        return APP_KEY;
    }

    /** Parameters sorted by name, form-encoded, and signed; null values are left out. */
    public static SignedQuery signQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            if (query.length() > 0) query.append('&');
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String raw = query.toString();
        return new SignedQuery(raw, md5(raw + APP_SECRET));
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
