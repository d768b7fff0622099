/*
 * Edits a Bundle's contents as strings: string values and nested bundles go in under keys, reads
 * come back as strings or bundles, and toBundle gives the Bundle form. The mutators return a
 * MutableBundleLike, so calls can chain.
 */
package com.bilibili.lib.blrouter;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

/**
 * String values of a Bundle, with nested bundles under their own keys.
 */
public interface MutableBundleLike {
    MutableBundleLike clear();

    boolean containsKey(String key);

    String get(String key);

    int getSize();

    boolean isEmpty();

    Set<String> keySet();

    MutableBundleLike put(String key, String value);

    MutableBundleLike put(String key, Bundle value);

    MutableBundleLike putAll(Map<String, String> bundle);

    MutableBundleLike remove(String key);

    Bundle toBundle();

    Bundle getBundle(String key);
}
