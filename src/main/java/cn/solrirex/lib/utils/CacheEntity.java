/*
 * Wraps a string together with an expiry instant fixed at construction: the current clock time
 * plus PrivacyKt's expiry duration.
 */
package cn.solrirex.lib.utils;

import android.text.TextUtils;

public final class CacheEntity {

    private final String value;
    private final long expiresAt;

    public CacheEntity(String value) {
        this.value = value;
        expiresAt = System.currentTimeMillis() + PrivacyKt.getEXPIRED_TIME();
    }

    public final String getValue() {
        return value;
    }

    /**
     * A null or empty value always counts as expired. After that, a duration of -1 means never
     * expire, read at call time rather than when the entry was created.
     */
    public final boolean isExpired() {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (PrivacyKt.getEXPIRED_TIME() == -1L) {
            return false;
        }
        return System.currentTimeMillis() > expiresAt;
    }
}
