/*
 * Hashes strings or byte arrays with MD5 and returns 32 lower-case hex characters, delegating to
 * Commons Codec.
 */
package com.bilibili.commons.security;

import java.nio.charset.StandardCharsets;

/** MD5 as lower-case hex (Apache Commons Codec's md5Hex). */
public final class DigestUtils {
    private DigestUtils() {
    }

    public static String md5(String s) {
        // Strings are hashed as their UTF-8 bytes, so the result does not depend on the platform
        // charset.
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
